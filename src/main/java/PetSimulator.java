import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * This is the virtual pet, he is the core of the game. Only
 * one pet can be created, and stored, at a time.
 * 
 * This class handles the simulation and needs of the pet, and also contains
 * the save/load routines to persist the pet to the device.
 */
public class PetSimulator implements Runnable {
    // The Path to each of the animation image sequences, indexed by state.
    public static final String[] stateResourcePaths = {"/happy", "/sad",
                                                       "/hungry", "/naughty",
                                                       "/weak", "/egg",
                                                       "/hatched", "/sleep"};

    // The number of milliseconds between each simulation "tick".
    private int tickIntervalMs = 20000; // one simulation tick per 20 seconds

    // Whether the simulation is paused or not.
    private boolean paused = false;

    // The simulation thread that runs the pet's "ticks".
    private Thread thread = null;

    //===================== Persisted Data Variables ============================
    // The "pet" is the instance of PetSimulator itself.
    // We persist most of it's instance data, marked as "persisted".

    // The pet's current state, an index into stateResourcePaths
    // (0=happy, 1=sad, 2=hungry, 3=naughty, 4=weak, 5=egg, 6=hatched, 7=sleep).
    private int state = 5;
    // The name of the pet. -- PERSISTED
    private String name = "";
    // The age of the pet. -- PERSISTED
    private int age = 0;
    // The weight of the pet. -- PERSISTED
    private int weight = 0;
    // The gender of the pet (-1=unknown). -- PERSISTED
    private int gender = -1;

    // The pet's happiness meter amount (from 0 to 1,000,000) -- PERSISTED
    private int happiness = 1000000;
    // The pet's grooming meter amount (from 0 to 1,000,000) -- PERSISTED
    private int grooming = 600000;
    // The pet's naughtiness meter amount (from 0 to 1,000,000) -- PERSISTED
    private int naughtiness = 800000;
    // The pet's cuddliness meter amount (from 0 to 1,000,000) -- PERSISTED
    private int cuddliness = 600000;
    // The pet's health meter amount (from 0 to 1,000,000) -- PERSISTED
    private int health = 1000000;

    // The pet's money for spending in the shop -- PERSISTED
    private int money = 0;

    // The grooming decays at this rate (per sim tick), set at construction.
    private int groomingDecay = 0;
    // The happiness decays at this rate (per sim tick), set at construction.
    private int happinessDecay = 0;
    // The cuddliness decays at this rate (per sim tick), set at construction.
    private int cuddlenessDecay = 0;
    // The naughtiness decays at this rate (per sim tick), set at construction.
    private int naughtinessDecay = 0;
    // The health decays at this rate (per sim tick), set at construction.
    private int healthDecay = 0;

    // The time the pet was first created. -- PERSISTED
    private long bornTime = 0L;
    // The last time the simulation was run. -- PERSISTED
    private long lastSimTime = 0L;
    // The time the pet was (or will be) hatched. -- PERSISTED
    private long hatchTime = 0L;

    // A flag set when the pet is shut down cleanly. On restore, all times
    // are shifted forward so the time away is not simulated. -- PERSISTED
    private boolean retiring = false;

    // Set on restore when the pet had been shut down cleanly.
    private boolean wasRevived = false;

    // Has the pet had it's first feeding yet? -- PERSISTED
    private boolean hadFirstFeeding = false;

    // How many of each is owned? -- PERSISTED
    private int[] itemCounts = new int[40];

    // The main app object, for log info and updating the UI. We never persist this object!
    private PetGame app = null;

    // Debug: naming the pet after a state forces that state.
    private boolean nameStatesEnabled = true;



    //==============================  Constructor  ==============================

    /* The main pet simulation and data object. */
    public PetSimulator(PetGame app) {
        // Set the pets main app instance
        this.app = app;

        // Setup initial time based stuff
        bornTime = System.currentTimeMillis();
        hatchTime = bornTime;

        // Calculate the decay amounts. This is setup so it takes N days for the
        // meter to go from max to min.
        int dayMs = (1000 * 60 * 60 * 24);
        // Decays are per tick so that a full meter empties in the stated number of days. A day is
        // 86,400,000 ms, which is 4320 ticks of 20 s. Grooming over 3 days: 1000000 / 12960 = 77
        // per tick. The int multiply overflows above 24 days (86,400,000 * 25 exceeds
        // Integer.MAX_VALUE).
        groomingDecay = 1000000 / ((dayMs * 3) / tickIntervalMs);
        // One day: 1000000 / 4320 = 231 per tick.
        happinessDecay = 1000000 / ((dayMs) / tickIntervalMs);
        // Two days: 1000000 / 8640 = 115 per tick.
        cuddlenessDecay = 1000000 / ((dayMs * 2) / tickIntervalMs);
        naughtinessDecay = 1000000 / ((dayMs * 2) / tickIntervalMs);
        // Fourteen days: 1000000 / 60480 = 16 per tick, which takes about 62,500 ticks to drain.
        healthDecay = 1000000 / ((dayMs * 14) / tickIntervalMs);

        // Setup the item count data for owned items
        for (int i=0; i < itemCounts.length; i++) {
            itemCounts[i] = 0;
        }
    }



    //===============================  Simulation  ==============================

    /* Run one "tick" of the simulation */
    public void tick() {
        // With a single interval, startTime is ignored and the live clock decides day or night.
        simulate(1, 0);
    }


    /** Run a specific number of simulation "ticks", starting at the given
    * time. This lets time that passed while the app was closed be
    * caught up, with night hours treated differently than daylight hours. */
    public void simulate(int numIntervals, long startTime) {
        if (app.debugLogging) app.log("PetSimulator.simulate(" + numIntervals + ")", false);
        Calendar now = Calendar.getInstance();
        int hour, minute, second;

        // Catch-up walks a synthetic clock from startTime, and night is 20:00 to 07:59 for every
        // state. A single live tick reads the real clock, and a naughty pet (state 3) keeps day
        // rates from 20:00 to midnight. At night it also drains happiness by a third rather than a
        // quarter (231 / 3 = 77).
        if (numIntervals > 1) {
            // This is a simulation that is happening upon load, catching up
            // on the time that passed while we were closed.
            now.setTime(new Date(startTime));
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            second = now.get(Calendar.SECOND);
            for (int i=0; i < numIntervals; i++) {
                // The clock advances before the first decay, so the first caught-up tick is dated
                // startTime + 20 s. One carry per tick is only enough while the interval is at
                // most 60 s.
                second += (tickIntervalMs / 1000);
                if (second >= 60) {
                    second = second - 60;
                    minute++;
                }
                if (minute >= 60) {
                    minute = minute - 60;
                    hour++;
                }
                // Hour rises by at most one per tick, so resetting to 0 is enough to wrap.
                if (hour >= 24) {
                    hour = 0;
                }

                // Night halves grooming decay and quarters the others, e.g. happiness 231 >> 2 =
                // 57 per tick.
                if ((hour >= 20) || (hour < 8)) {
                    // Slower decay at night
                    grooming -= (groomingDecay >> 1);
                    happiness -= (happinessDecay >> 2);
                    cuddliness -= (cuddlenessDecay >> 2);
                    naughtiness -= (naughtinessDecay >> 2);
                } else {
                    // Normal decay
                    grooming -= groomingDecay;
                    happiness -= happinessDecay;
                    cuddliness -= cuddlenessDecay;
                    naughtiness -= naughtinessDecay;
                }

                // If these stats are all bad, your health will decay
                if ((grooming < 300000) && (cuddliness < 300000) &&
                    (naughtiness < 300000) && (happiness < 300000)) {
                    // Health only drains while all four meters are below 300000 at the same time.
                    health -= healthDecay;
                }
            }
        } else {
            // Only one sim tick occuring at a time.
            if ( ((state != 3) && (now.get(Calendar.HOUR_OF_DAY) >= 20)) || (now.get(Calendar.HOUR_OF_DAY) < 8) ) {
                // At night, slow the decay way down
                grooming -= (groomingDecay >> 1);
                // Separate, slower, happiness decay at night
                happiness -= (happinessDecay / 3);
                cuddliness -= (cuddlenessDecay >> 2);
                naughtiness -= (naughtinessDecay >> 2);
            } else {
                // Normal, slightly quicker, decay during the day
                grooming -= groomingDecay;
                happiness -= happinessDecay;
                cuddliness -= cuddlenessDecay;
                naughtiness -= naughtinessDecay;
            }

            // If these stats are all bad, your health will decay

            if ((grooming < 300000) && (cuddliness < 300000) && (naughtiness < 300000) && (happiness < 300000)) {
                health -= healthDecay;
            }
        }

        // Keep the meters from going below zero
        if (grooming < 0) { grooming = 0; }
        if (happiness < 0) { happiness = 0; }
        if (cuddliness < 0) { cuddliness = 0; }
        if (naughtiness < 0) { naughtiness = 0; }
        if (health < 0) { health = 0; }

        // Runs after clamping, so the state reflects the clamped meters.
        updateState();
    }


    /** Determine the correct state to display, based on stats values. */
    public void updateState() {
        Calendar now = Calendar.getInstance();

        // Find the status that's not happy, in order of importance
        state = 0; // happy
        // Checks go in priority order, so only the first low meter is shown. Sad uses a higher
        // threshold (500000) than the others.
        if (grooming <= 400000) { state = 2; } // hungry
        else if (cuddliness <= 400000) { state = 4; } // weak
        else if (naughtiness <= 400000) { state = 3; } // naughty
        else if (happiness <= 500000) { state = 1; } // sad

        // Bedtime and sleeping
        if (!((state == 3) || (now.get(Calendar.HOUR_OF_DAY) < 20)) || (now.get(Calendar.HOUR_OF_DAY) < 8)) {
            // Sleep applies before 08:00 for any state, and from 20:00 unless the pet is naughty.
            // The later checks for sickness, egg and name can still override it.
            state = 7; // sleep
        }

        // Sickness
        if (health < 200000) { state = 7; } // sleep

        // Stay an egg, or just hatched, until the first feeding.
        if (!hadFirstFeeding && (grooming <= 600000)) {
            // A new pet starts at grooming 600000 with no feeding, so it shows as an egg. It needs
            // both isHatched() and an assigned gender to show as hatched.
            if (!isHatched() || gender == -1) { state = 5; } // egg
            else { state = 6; } // hatched
        }


        // Debug: force a state by naming the pet after it
        String name = getName();
        // This runs last, so a matching name overrides every other rule, including sleep and egg.
        if (nameStatesEnabled) {
            if (name.equals("weak")) { state = 4; }
            else if (name.equals("sleep")) { state = 7; }
            else if (name.equals("sad")) { state = 1; }
            else if (name.equals("naughty")) { state = 3; }
            else if (name.equals("groom")) { state = 2; }
            else if (name.equals("happy")) { state = 0; }
            else if (name.equals("hatch")) { state = 6; }
        }
    }


    /** Reset the pet to brand new, and overwrite the persisted data. */
    public void reset() {
        // stop() only clears the reference. The old thread leaves its loop at its next check,
        // which usually follows its current sleep.
        stop();
        System.out.println("Resetting pet.");

        state = 5;
        name = "";
        age = 0;
        weight = 0;
        gender = -1;
        happiness = 1000000;
        grooming = 600000;
        naughtiness = 800000;
        cuddliness = 600000;
        health = 1000000;
        money = 0;
        hadFirstFeeding = false;
        retiring = false;

        bornTime = System.currentTimeMillis();
        hatchTime = bornTime;
        // With hatchTime equal to bornTime, isHatched() becomes true as soon as the running thread
        // stamps lastSimTime.
        lastSimTime = 0L;

        for (int i=0; i < itemCounts.length; i++) {
            itemCounts[i] = 0;
        }

        // Save new state
        saveState();

        // Resume
        start();
    }



    //=============================  Care Routines  =============================

    /** Feed the pet a meal, and increase all applicable gauges. */
    public void feed(int amt) {
        // amt is in thousandths of a meter. For amt 50: grooming rises 200000, happiness 50000,
        // and cuddliness (50 / 3) * 1000 = 16000. Any amt below 3 adds nothing to cuddliness.
        grooming += amt * 4 * 1000;
        if (grooming > 1000000) { grooming = 1000000; }
        happiness += amt * 1000;
        if (happiness > 1000000) { happiness = 1000000; }
        cuddliness += (amt / 3) * 1000;
        if (cuddliness > 1000000) { cuddliness = 1000000; }
        // Setting this ends the egg/hatched display in updateState.
        hadFirstFeeding = true;
        updateState();
    }

    /** Increase the play gauges. */
    public void play(int amt) {
        happiness += amt * 2 * 1000;
        if (happiness > 1000000) { happiness = 1000000; }
        grooming += amt * 1000;
        if (grooming > 1000000) { grooming = 1000000; }
        naughtiness += (amt / 3) * 1000;
        if (naughtiness > 1000000) { naughtiness = 1000000; }
        cuddliness += (amt / 3) * 1000;
        if (cuddliness > 1000000) { cuddliness = 1000000; }
        updateState();
    }

    /** Increase the cuddling gauges. */
    public void cuddle(int amt) {
        cuddliness += amt * 1000;
        if (cuddliness > 1000000) { cuddliness = 1000000; }
        naughtiness += amt * 1000;
        if (naughtiness > 1000000) { naughtiness = 1000000; }
        happiness += (amt / 3) * 1000;
        if (happiness > 1000000) { happiness = 1000000; }
        // Cuddling costs grooming: amt 10 removes 5000.
        grooming -= (amt / 2) * 1000;
        if (grooming < 0) { grooming = 0; }
        updateState();
    }

    /** Increase the exercise gauges. */
    public void exercise(int amt) {
        naughtiness += amt * 2 * 1000;
        if (naughtiness > 1000000) { naughtiness = 1000000; }
        // Exercise lowers happiness, clamped at zero.
        happiness -= amt * 1000;
        if (happiness < 0) { happiness = 0; }
        grooming -= (amt / 3) * 1000;
        if (grooming < 0) { grooming = 0; }
        cuddliness += amt * 2 * 1000;
        if (cuddliness > 1000000) { cuddliness = 1000000; }
        updateState();
    }


    //================================  Accessors  ============================

    /** Get the pet's current state. */
    public int getState() { return state; }

    /** Get the pet's name, or an empty string. */
    public String getName() { return name; }

    /** Set the pet's name. */
    public void setName(String name) {
        this.name = name;

        // The name must not be null; it is assigned before this comparison. These names replace
        // money with 50000 rather than adding to it, and they leave health as it is. The state is
        // not recomputed until the next updateState().
        if (name.equals("badbabu")) {
            // Cheater! Empty your pet's stats!
            money = 50000;
            happiness = 0;
            grooming = 0;
            cuddliness = 0;
            naughtiness = 0;
        }

        if (name.equals("leeloulou")) {
            // Cheater! Fill your pet's stats!
            money = 50000;
            happiness = 1000000;
            grooming = 1000000;
            cuddliness = 1000000;
            naughtiness = 1000000;
        }



    }

    /** Get the gender of the pet (-1 while unknown). */
    public int getGender() { return gender; }

    /** Hatch the pet. This changes the gender of the pet from -1 (unknown) to
    * the value you've passed in. */
    public void hatch(int genderBit) {
        // The state is set directly. The next updateState() can change it back to egg if
        // isHatched() is still false.
        gender = genderBit;
        state = 6; // hatched
    }

    /** Return a human displayable version of the age of the pet,
    * which is the time difference between when it hatched
    * and the current time, inverted to show days, hours, minutes. */
    public String getAgeText() {
        // If it ain't out of it's shell, it ain't...
        if (!isHatched()) return "Not born yet";
        // Get the dates time difference
        long now = System.currentTimeMillis();
        // Seconds are dropped at each step. For example, 90061 s gives 1 day, then 3661 s gives 1
        // h, then 61 s gives 1 m, so "1d 1h 1m".
        long dt = (now - hatchTime) / 1000L;

        // days = seconds / secsInDay
        long days = dt / 86400L;
        dt = dt - (days*24L*60L*60L);
        // hours  = (remaining) seconds / secsInHour
        long hours = dt / (60*60);
        dt = dt - (hours*60L*60L);
        // mins = (remaining) seconds / secsInMin
        long mins = dt / 60;
        StringBuffer sb = new StringBuffer();
        sb.append(days);
        sb.append("d ");
        sb.append(hours);
        sb.append("h ");
        sb.append(mins);
        sb.append("m");
        return sb.toString();
    }

    /** Return the relative value of grooming. */
    public int scaledGrooming(int scale) { return (grooming * scale) / 1000000; }

    /** Return the relative value of happiness. */
    public int scaledHappiness(int scale) { return (happiness * scale) / 1000000; }

    /** Return the relative value of cuddliness. */
    public int scaledCuddliness(int scale) { return (cuddliness * scale) / 1000000; }

    /** Return the relative value of naughtiness. */
    public int scaledNaughtiness(int scale) { return (naughtiness * scale) / 1000000; }

    /** Return the relative value of health. */
    public int scaledHealth(int scale) { return (health * scale) / 1000000; }


    /** Add to the health of the pet. */
    public void addHealth(int amt) {
        // amt is a percentage: 25 adds 250000. Only the upper bound is clamped here, and amt *
        // 1000000 overflows above 2147.
        health += amt * 1000000 / 100;
        if (health > 1000000) { health = 1000000; }
        updateState();
    }

    /** Add to the grooming meter/value. */
    public void addGrooming(int amt) {
        grooming += amt * 1000000 / 100;
        if (grooming > 1000000) { grooming = 1000000; }
        updateState();
    }

    /** Add to the cuddliness meter/value. */
    public void addCuddliness(int amt) {
        cuddliness += amt * 1000000 / 100;
        if (cuddliness > 1000000) { cuddliness = 1000000; }
        updateState();
    }

    /** Add to the naughtiness meter/value. */
    public void addNaughtiness(int amt) {
        naughtiness += amt * 1000000 / 100;
        if (naughtiness > 1000000) { naughtiness = 1000000; }
        updateState();
    }

    /** Add to the happiness meter/value. */
    public void addHappiness(int amt) {
        happiness += amt * 1000000 / 100;
        if (happiness > 1000000) { happiness = 1000000; }
        updateState();
    }

    /** Calculate int value of seconds to hatch, which is the difference
    * in milliseconds between the last sim and
    * the hatch time, in seconds. */
    public int getSecondsToHatch() { return (int)((hatchTime - lastSimTime) / 1000); }

    /** Return true if the pet is hatched. This is determined by comparing
    * the stored time of the last simulation with the time of hatching. */
    public boolean isHatched() { return (lastSimTime >= hatchTime); }

    /** Mark the pet as retiring, save it, and stop the simulation. */
    public void shutDown() {
        // The flag is set before saving so that it is persisted. restore() then shifts the time
        // away out of the simulation.
        retiring = true;
        saveState();
        stop();
    }

    /** Return the amount of money owned. */
    public int getMoney() { return money; }

    /** Add money to the pet's money pile. */
    public void addMoney(int amt) { money += amt; }

    /** Buy an item for the cost passed in, and add one to the count owned. */
    public void buyItem(int itemIndex, int cost) {
        // Neither the balance nor the index is checked here. itemIndex must be 0 to 39.
        money -= cost;
        itemCounts[itemIndex]++;
    }

    /** Get the number of items of this type owned. */
    public int getItemCount(int itemNumber) {
        return itemCounts[itemNumber];
    }

    /** Get the number of items of this name owned. */
    public int getItemCountByName(String itemName) {
        for (int i=0; i < itemCounts.length; i++) {
            if (itemCounts[i] > 0) {
                // Positions in itemCounts must match positions in app.shopItems. Names are
                // compared case-insensitively and trimmed, and only owned items are looked up.
                if (((ShopItem)app.shopItems.elementAt(i)).name.toLowerCase().trim().equals(itemName.toLowerCase().trim())) {
                    return itemCounts[i];
                }
            }
        }
        return 0;
    }

    /** Get the nth shop item type from the list of items bought. */
    public ShopItem getOwnedItem(int itemNumber) {
        // Just search for how many have "count > 0", and return the nth
        int index = 0;
        // itemNumber counts only owned types, in index order. Counts {0,2,0,1} map 0 to index 1
        // and 1 to index 3. Past the last owned type the result is null.
        for (int i=0; i < itemCounts.length; i++) {
            if (itemCounts[i] > 0) {
                index++;
                if ((index-1) == itemNumber) {
                    return (ShopItem)app.shopItems.elementAt(i);
                }
            }
        }
        return null;
    }

    /** Get the nth shop item type index from the list of items bought. */
    public int getOwnedItemIndex(int itemNumber) {
        // Just search for how many have "count > 0", and return the nth
        int index = 0;
        for (int i=0; i < itemCounts.length; i++) {
            if (itemCounts[i] > 0) {
                index++;
                if ((index-1) == itemNumber) {
                    return i;
                }
            }
        }
        // Out of range returns 0, the same value as owning item index 0.
        return 0;
    }


    /** Return the number of distinct items owned. */
    public int getOwnedItemTypes() {
        int count = 0;
        for (int i=0; i < itemCounts.length; i++) {
            if (itemCounts[i] > 0) {
                count++;
            }
        }
        return count;
    }



    /** Consume the nth owned item type from the list of items bought,
    * updating all stat values appropriately, and return the number of
    * that item left after consumption. It is up to the caller to check
    * if this number is > 0 or 0, and take some action based on that. */
    public int consumeItem(int itemNumber) {
        ShopItem item = getOwnedItem(itemNumber);
        int index = getOwnedItemIndex(itemNumber);
        // itemNumber must be below getOwnedItemTypes(). Only items with multiple set are used up
        // and applied; other items keep their count.
        if ((itemCounts[index] > 0) && (item.multiple)) {
            itemCounts[index]--;
            addHealth(item.health);
            addCuddliness(item.cuddliness);
            addNaughtiness(item.naughtiness);
            addHappiness(item.happiness);
            addGrooming(item.grooming);
        }
        // This covers the case where nothing was consumed; each add call already updates the
        // state.
        updateState();
        return itemCounts[index];
    }



    //=====================  Thread Management Methods  =========================
    public void start() {
        // A second start() while a thread is referenced does nothing.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        thread = null;
    }

    public void run() {
        Thread thisThread = Thread.currentThread();
        // The loop exits once stop() or a later start() replaces the field, so at most one thread
        // keeps ticking.
        while (thread == thisThread) {
            if (!paused) {
                // Catch our last simulation time, in millis
                lastSimTime = System.currentTimeMillis();
                // Run a tick of the simulation
                tick();
                // Cleanup memory, we'll need the free extra space for sound
                if (app.soundEnabledDefault) {
                    // The GC call runs only when sound is enabled.
                    System.gc();
                }
            }
            try {
                // This sleep also runs while paused, so unpausing takes effect within one
                // interval.
                Thread.sleep(tickIntervalMs);
            } catch (InterruptedException e) {
            }
        }
    }



    //===================  Methods for Serialization  ===========================
    public byte[] toByteArray() {
        // The write order is the record format and must match restore() field for field. state,
        // decays and wasRevived are not stored; state is recomputed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        try {
            // writeUTF requires a non-null name.
            out.writeUTF(name);
            out.writeInt(age);
            out.writeInt(gender);
            out.writeInt(weight);
            out.writeInt(happiness);
            out.writeInt(grooming);
            out.writeInt(naughtiness);
            out.writeInt(cuddliness);
            out.writeInt(health);
            out.writeLong(bornTime);
            out.writeLong(lastSimTime);
            out.writeLong(hatchTime);
            out.writeBoolean(retiring);
            out.writeBoolean(hadFirstFeeding);
            out.writeInt(money);
            // 40 must match the length of itemCounts.
            for (int i=0; i < 40; i++) {
                out.writeInt(itemCounts[i]);
            }
        } catch (Exception e) { }
        // After an exception, only the bytes written so far are returned.
        return baos.toByteArray();
    }

    public void restore(byte[] data) {
        // A null record leaves every field unchanged.
        if (data == null) return;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            name = in.readUTF();
            age = in.readInt();
            gender = in.readInt();
            weight = in.readInt();
            happiness = in.readInt();
            grooming = in.readInt();
            naughtiness = in.readInt();
            cuddliness = in.readInt();
            health = in.readInt();
            bornTime = in.readLong();
            lastSimTime = in.readLong();
            hatchTime = in.readLong();
            retiring = in.readBoolean();
            hadFirstFeeding = in.readBoolean();
            money = in.readInt();

            // A fresh array means a record that ends early leaves the remaining counts at zero.
            // Fields read before a failure keep their new values.
            itemCounts = new int[40];
            for (int i=0; i < 40; i++) {
                itemCounts[i] = in.readInt();
            }
        } catch (Exception e) { }

        if (app.debugLogging) app.log(toString(), false);

        // See if the flag was on when last shut
        if (retiring) {
            // The pet was shut down cleanly, so shift all our times forward
            // so it appears as if we had been open the entire time.
            long elapsedTime = System.currentTimeMillis() - lastSimTime;
            // If the app was saved at 10:00 and restored at 18:00, 8 h is added to all three
            // times. Age and hatch timing then skip the absence, and the catch-up below runs no
            // ticks.
            bornTime += elapsedTime;
            lastSimTime += elapsedTime;
            hatchTime += elapsedTime;
            wasRevived = true;
            retiring = false;
        } else {
            wasRevived = false;
        }

        // Simulate catch-up in time for the ticks missed since the last simulation.
        if (gender != -1) {
            // Was possibly exited, so catch up on what we missed!
            long currTime = System.currentTimeMillis();
            // A reset pet has gender -1 and lastSimTime 0, so this check keeps it from simulating
            // since the epoch.
            long diff = currTime - lastSimTime;
            if (diff >= tickIntervalMs) {
                // Catch up by running the simulation over the missed ticks
                int numTicks = (int)(diff / tickIntervalMs);
                // One hour away gives 3,600,000 / 20000 = 180 ticks, dated from the stored
                // lastSimTime.
                simulate(numTicks, lastSimTime);
            }
        }
        // Stamping the current time here makes the next isHatched() check and the next catch-up
        // measure from this restore.
        lastSimTime = System.currentTimeMillis();
    }

    public void loadState() {
        if (app.debugLogging) app.log("PetSimulator.load()", false);
        try {
            // Restore the saved pet, if there is one
            if (RecordStoreUtil.exists("simdata")) {
                byte[] bytes = RecordStoreUtil.loadRecord("simdata");
                restore(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveState() {
        if (app.debugLogging) app.log("PetSimulator.save()", false);
        try {
            RecordStoreUtil.saveRecord(toByteArray(), "simdata");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //=========================  Misc Methods  ================================
    public String toString() {
        return "Name: " + name + "\n" +
        "Age: " + age + "\n" +
        "Gender: " + gender + "\n" +
        "Weight: " + weight + "\n" +
        "Happiness: " + happiness + "\n" +
        "Grooming: " + grooming + "\n" +
        "Cuddliness: " + cuddliness + "\n" +
        "Health: " + health + "\n" +
        "Born @ " + bornTime + "\n" +
        "Hatched @ " + hatchTime + "\n" +
        "Last Sim @ " + lastSimTime + "\n" +
        "HadFirstFeeding: " + hadFirstFeeding + "\n" +
        "Money: " + money;
    }

    public boolean isBorn() {
        // Being born means a gender has been assigned, which is separate from the time-based
        // isHatched().
        if (gender == -1) return false;
        else return true;
    }

}

// EOF
