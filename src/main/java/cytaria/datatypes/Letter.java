/*
 * Models one letter: sender, recipient, subject, description, category, the sR character, a date,
 * tags and the file names of attached documents. A letter made without arguments gets a fresh
 * random id and counts as new, while one made from a stored id does not. save hands the letter to
 * LetterXML, which appends new letters and replaces stored ones, and clears the new flag on
 * success. delete and updateDocuments also manage a folder Documents/<id> holding copies of the
 * attached files, and compareExistingFields tests a letter against a query letter.
 */
package cytaria.datatypes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.xml.transform.TransformerException;

import cytaria.LetterXML;
import cytaria.Main;
import cytaria.Settings;

public class Letter {

    /**
     * Values for compareMethod in compareExistingFields; any other value skips the text checks
     * there.
     */
    public final static short COMPARE_CONTAINS = 0;
    public final static short COMPARE_EQUALS = 1;
    public final static short COMPARE_STARTSWITH = 2;
    protected String id = "";
    protected boolean newLetter;
    /**
     * Defaults to 'r'; in a query letter, 'n' means any value matches.
     */
    protected char sR = 'r';
    protected String sender = "";
    protected String recipient = "";
    protected String subject = "";
    protected String description = "";
    protected String category = "";
    protected Set<String> tags = new HashSet<>();
    protected Set<String> documents = new HashSet<>();
    /**
     * Starts as the creation time. Null means no date, which is stored as an empty attribute and
     * shown as an empty string.
     */
    protected Date date = new Date();

    public Letter(String id) {
        this.id = id;
        newLetter = false;
    }

    /**
     * Draws random UUIDs until one is not a key in the letter map of Main.list, so Main.list must
     * exist before a new letter is created.
     */
    public Letter() {
        do {
            id = UUID.randomUUID().toString();
        } while (Main.list.letters.containsKey(id));
        newLetter = true;
    }

    /**
     * The stored element is removed first, and if that fails the document folder is left alone and
     * the letter stays in Main.list.
     * Only files directly inside Documents/<id> are deleted, and the folder itself goes only if
     * that leaves it empty.
     */
    public void delete() {
        try {
            LetterXML.removeLetter(this.id);
        } catch (TransformerException ex) {
            ex.printStackTrace();
            System.err.println("Could not remove letter " + this.id);
            return;
        }
        // Only the map entry is removed; the list's tag, category, sender and recipient sets keep
        // this letter's values.
        Main.list.letters.remove(this.id);
        File folder = new File("Documents/" + this.id);
        File[] files = folder.listFiles(); // null if not a directory. Non-recursive
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        folder.delete();
    }

    public char getSR() {
        return sR;
    }

    public void setSR(char sR) {
        this.sR = sR;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        if (sender == null) {
            this.sender = "";
            return;
        }
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        if (recipient == null) {
            this.recipient = "";
            return;
        }
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        if (subject == null) {
            this.subject = "";
            return;
        }
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
            return;
        }
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the live set, so changes made through it change this letter.
     */
    public Set<String> getTags() {
        return this.tags;
    }

    /**
     * Replaces the tags with the distinct values of the array, without the trimming that addTag
     * applies.
     */
    public void setTags(String[] tags) {
        this.tags = new HashSet<String>(Arrays.asList(tags));
    }

    /**
     * Trims before adding, so " urgent " and "urgent" become one tag.
     */
    public void addTag(String tag) {
        this.tags.add(tag.trim());
    }

    public Set<String> getDocuments() {
        return this.documents;
    }

    public void setDocuments(String[] docs) {
        this.documents = new HashSet<String>(Arrays.asList(docs));
    }

    public void addDocument(String doc) {
        this.documents.add(doc);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        String buf = "";
        buf += "id\t" + this.id + "\n";
        buf += "sr\t" + this.sR + "\n";
        buf += "sender\t" + this.sender + "\n";
        buf += "recipient\t" + this.recipient + "\n";
        buf += "subject\t" + this.subject + "\n";
        buf += "tags\t" + this.tags + "\n";
        buf += "description\t" + this.description + "\n";
        buf += "===========================\n";
        return buf;
    }

    public String getUID() {
        return this.id;
    }

    /**
     * On a write failure it returns false and keeps the new flag, so a retry of a new letter
     * appends again rather than replacing.
     */
    public boolean save() {
        try {
            LetterXML.saveLetter(this);
        } catch (TransformerException ex) {
            ex.printStackTrace();
            System.err.println("Could not save letter " + this.id);
            return false;
        }
        newLetter = false;
        return true;
    }

    /**
     * Formats with the display pattern from Settings, which may differ from the storage pattern
     * used in the file.
     */
    public String getDateString() {
        DateFormat df = new SimpleDateFormat(Settings.getDateFormat());
        if (date != null) {
            return df.format(date);
        } else {
            return "";
        }
    }

    /**
     * Replaces the document list with copies of the given files in Documents/<id>, recording each
     * by its file name only. The first delete removes the folder only if it is already empty, so
     * files copied earlier stay unless overwritten. Two paths with the same name, such as
     * a/scan.pdf and b/scan.pdf, both copy to Documents/<id>/scan.pdf; the second replaces the
     * first, and the set holds scan.pdf once. A file whose copy fails is left out of the list.
     */
    public void updateDocuments(ArrayList<String> docPaths) {
        documents.clear();
        new File("Documents/" + this.id).delete();

        for (int i = 0; i < docPaths.size(); i++) {
            File from = new File(docPaths.get(i));
            File destDir = new File("Documents/" + this.id);
            File destFile = new File("Documents/" + this.id + "/" + from.getName());
            destDir.mkdirs();
            try {
                Files.copy(from.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                this.addDocument(from.getName());
            } catch (IOException e) {
                e.printStackTrace();
                // This removes the folder only if nothing has been copied into it yet.
                new File("Documents/" + this.id).delete();
            }

        }
    }

    public boolean isNewLetter() {
        return newLetter;
    }
    
    /**
     * Tests this letter against the query letter lt, where an empty query field matches anything.
     * Subject, sender and recipient are compared without regard to case, by the chosen method. For
     * example, a query subject of "inv" against the subject "Invoice May" passes with
     * COMPARE_CONTAINS and COMPARE_STARTSWITH but fails with COMPARE_EQUALS. A query made with the
     * no-argument constructor has sR 'r', so it matches only 'r' letters unless it is set to 'n'.
     */
    public boolean compareExistingFields(Letter lt, short compareMethod) {
        String sSubject = lt.getSubject().toLowerCase();
        String sSender = lt.getSender().toLowerCase();
        String sRecipient = lt.getRecipient().toLowerCase();

        String ltSubject = this.subject.toLowerCase();
        String ltSender = this.sender.toLowerCase();
        String ltRecipient = this.recipient.toLowerCase();

        if (compareMethod == COMPARE_CONTAINS) {
            if (!sSubject.isEmpty() && !ltSubject.contains(sSubject)) {
                return false;
            }
            if (!sSender.isEmpty() && !ltSender.contains(sSender)) {
                return false;
            }
            if (!sRecipient.isEmpty() && !ltRecipient.contains(sRecipient)) {
                return false;
            }
        } else if (compareMethod == COMPARE_STARTSWITH) {
            if (!sSubject.isEmpty() && !ltSubject.startsWith(sSubject)) {
                return false;
            }
            if (!sSender.isEmpty() && !ltSender.startsWith(sSender)) {
                return false;
            }
            if (!sRecipient.isEmpty() && !ltRecipient.startsWith(sRecipient)) {
                return false;
            }
        } else if (compareMethod == COMPARE_EQUALS) {
            if (!sSubject.isEmpty() && !ltSubject.equals(sSubject)) {
                return false;
            }
            if (!sSender.isEmpty() && !ltSender.equals(sSender)) {
                return false;
            }
            if (!sRecipient.isEmpty() && !ltRecipient.equals(sRecipient)) {
                return false;
            }
        }
        if (lt.getSR() != 'n') {
            if (this.sR != lt.getSR()) {
                return false;
            }
        }
        // Category is compared in full and with case, unlike the text fields above.
        if (!lt.getCategory().isEmpty()) {
            if (!this.category.equals(lt.getCategory())) {
                return false;
            }
        }

        // The letter must hold every query tag, so a letter without tags matches only a query
        // without tags.
        if (!this.tags.containsAll(lt.getTags())) {
            return false;
        }
        return true;
    }
}
