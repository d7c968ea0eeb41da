/*
 * Holds settings for the whole process in static fields: a language name that stays null until
 * set, the display date pattern, and the fixed storage pattern LetterXML uses in the file.
 */
package cytaria;

public class Settings {
    private static String language;
    private static String dateFormat = "dd.MM.yyyy";
    public static final String SAVEDATEFORMAT = "dd.MM.yyyy";
    public Settings() {
        
    }
    
    public static String getLanguage() {
        return language;
    }
    
    public static void setLanguage(String lang) {
        language = lang;
    }
    
    public static void setDateFormat(String format) {
        dateFormat = format;
    }
    
    public static final String getDateFormat() {
        return dateFormat;
    }
    
    
}
