/**
 * One shop entry; setEffects adds the five stat effects.
 */
public class ShopItem {
    public int price;
    public String description;
    public String name;
    public boolean multiple = false;
    public int grooming = 0;
    public int cuddliness = 0;
    public int naughtiness = 0;
    public int happiness = 0;
    public int health = 0;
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
     * @param happiness
     * @param grooming
     * @param cuddliness
     * @param naughtiness
     * @param health
     */
    public void setEffects(int happiness, int grooming, int cuddliness, int naughtiness, int health) {        
        this.grooming = grooming;
        this.cuddliness = cuddliness;
        this.naughtiness = naughtiness;
        this.happiness = happiness;
        this.health = health;
    }
}
