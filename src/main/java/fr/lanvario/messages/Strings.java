/*
 * Replaces every {i} with args[i]; placeholders past the last argument stay.
 */
package fr.lanvario.messages;

public class Strings {

    public static String format(String message, String... args) {
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", args[i]);
        }

        return message;
    }

}
