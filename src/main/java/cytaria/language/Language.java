/*
 * A mutable wrapper whose toString returns the text most recently set, starting with the
 * constructor's argument.
 */
package cytaria.language;

public class Language {
    private String val = "";

    public Language(String s) {
        setText(s);
    }

    public void setText(String s) {
        val = s;
    }

    @Override
    public String toString() {
        return val;
    }
}
