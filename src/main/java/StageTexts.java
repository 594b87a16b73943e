/**
 * Holds fixed English text lines for the game's screens: a game-over message, an ending, a win
 * summary whose score and time-bonus labels end in a space, four stage-clear messages, a story for
 * each stage, three two-line hints and four stage titles. stageClearTexts has four rows, and the
 * third has five lines while the others have six, so code walking a row must use that row's own
 * length. Blank and space-only entries hold empty lines. debugSuffix is the only field that is not
 * final.
 */
public class StageTexts {

    public static String debugSuffix = "-deb";

    public static final String gameOverTexts[] = {
        "Are we there yet?",
        "[Probably not!!!]",
        "",
        "Game over",
    };

    public static final String endingTexts[] = {
        "You are unbeatable!",
        "You finished your",
        "long journey and",
        "you are reunited",
        "with your love Fiona.",
        "And they lived",
        "happily ever after."
    };

    public static final String winTexts[] = {
        "Well Done",
        "Your score: ",
        "Time bonus: ",
        " ",
        "Continue to",
        " next level"
    };

    public static final String stageClearTexts[][] = {
        {
            "Great!",
            "You have completed",
            "this stage",
            "successfully.",
            " ",
            " ",
        },
        {
            "Great!",
            "You have completed",
            "this stage",
            "successfully.",
            "You still have",
            "A long way to go...",
        },
        {
            "Great!",
            "You have the potion.",
            "We hope it will",
            "bring you",
            "good fortune...",
        },
        {
            "You and your",
            "friends are free!",
            " ",
            "Go to your loved",
            "one before she ",
            "forgets you...",
        },
    };

    public static final String huntingStory[] = {
        "Shrek takes the offer",
        "  of Fiona's father by",
        "   going on a hunting ",
        "  mission in the forest.",
        " While hunting, Puss in ",
        " Boots tries to attack ",
        "    him. Avoid Puss\u2019 ",
        "attacks and collect 15 ",
        "    ducks. Hurry up, ",
        "  the clock is ticking\u2026",
    };

    public static final String potionStory[] = {
        "   Shrek and Donkey",
        "  go in search of the ",
        "  'Happily Ever After'",
        " Potion, on a journey",
        "  laid with obstacles.",
        " Shrek must collect 7",
        " bottles of this potion",
        " in order to formulate",
        "the accurate measure",
        "      of this potion.",
    };

    public static final String escapeStory[] = {
        "Your friends have been",
        "imprisoned in the castle.",
        "  Reach the top floor",
        "  to free your friend.",
        "                      ",
        " Watch out the spikes!",
        "         Hurry up,",
        "   the clock is ticking\u2026",
    };

    public static final String lastMileStory[] = {
        "     The only thing",
        "separating Shrek from",
        "   Fiona is the Fairy ",
        " Godmother, who uses",
        "  her power to  hurt",
        "Shrek. Avoid lightning",
        "  for 30 seconds and ",
        " you will complete your ",
        "    mission. Hurry up,",
        "   the clock is ticking\u2026",
    };

    public static final String jumpHints[] = {
        "for BIG jump","Press 5 + 1 or 3"
    };

    public static final String fireHints[] = {
        "Use the water", "to extinguish the fire"
    };

    public static final String blockedHints[] = {
        "you can`t go ", "from here"
    };
    public static final String[] stageTitles ={
        "Shrek Hunting","The Potion","The Escape","The Last Mile"
    };
}
