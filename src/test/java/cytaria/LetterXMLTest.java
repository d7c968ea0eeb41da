package cytaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class LetterXMLTest {

    @Test
    public void savingKeepsOneElementALineAndAnUnchangedFileTheSame() throws Exception {
        Path file = Path.of("letters.xml");
        String x = TestSupport.letter("x", 'r', "01.03.2024", "Old", "ACME", "Me", "Bills", " ", "work");
        String y = TestSupport.letter("y", 's', "02.03.2024", "New", "Me", "ACME", "Bills", "");
        Files.writeString(file, ("<letters>" + x + y + "</letters>").replace("><", ">\n  <"));
        LetterXML.removeLetter("y");
        String first = Files.readString(file);
        for (int i = 0; i < 3; i++) {
            LetterXML.removeLetter("none");
        }
        assertEquals(first, Files.readString(file));
        assertFalse(first.matches("(?s).*\n\\s*\n.*"));
        assertEquals(" ", LetterXML.loadLetters().getLetter("x").getDescription());
    }
}
