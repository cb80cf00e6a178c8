public class ShopItem {
    public int price;
    public String description;
    public String name;
    public boolean multiple = false;
    public int happiness = 0;
    public int health = 0;
    public int hunger = 0;
    public int cleanliness = 0;
    public int energy = 0;
    /**
     * Stores details about an item in the shop
     * @param name
     * @param description
     * @param price
     * @param multiple
     */
    public ShopItem(String name, String description, int price, boolean multiple) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.multiple = multiple;
    }
    /**
     * Set the effects for an item
     * @param cleanliness
     * @param happiness
     * @param health
     * @param hunger
     * @param energy
     */
    public void setEffects(int cleanliness, int happiness, int health, int hunger, int energy) {        
        this.happiness = happiness;
        this.health = health;
        this.hunger = hunger;
        this.cleanliness = cleanliness;
        this.energy = energy;
    }
}
