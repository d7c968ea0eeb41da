/*
 * Keeps letters in a map by id, and alongside it sets of every tag, category, recipient and sender
 * seen. addLetter is the only method that fills all of these. No method here removes from the
 * sets, so a letter taken out of the map leaves its values behind. Iteration runs over the map
 * values in no defined order.
 */
package cytaria.datatypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LetterList implements Iterable<Letter> {

    protected Map<String, Letter> letters;
    protected Set<String> tags;
    protected Set<String> categories;
    protected Set<String> recipients;
    protected Set<String> senders;

    public LetterList() {
        letters = new HashMap<>();
        tags = new HashSet<>();
        categories = new HashSet<>();
        recipients = new HashSet<>();
        senders = new HashSet<>();
    }

    /**
     * A letter whose id is already present replaces the earlier one in the map, while the earlier
     * letter's values stay in the sets. Empty recipients and senders are skipped, but the category
     * is added even when it is empty.
     */
    public void addLetter(Letter lt) {
        String recipient = lt.getRecipient();
        String sender = lt.getSender();
        letters.put(lt.id, lt);
        categories.add(lt.getCategory());
        System.out.println("Sender: " + sender + "\nRecipient: " + recipient);

        if (!recipient.isEmpty()) {
            recipients.add(recipient);
        }
        if (!sender.isEmpty()) {
            senders.add(sender);
        }

        for (String tag : lt.getTags()) {
            tags.add(tag);
        }
    }

    public Set<String> getTags() {
        return this.tags;
    }

    public Letter getLetter(String id) {
        return letters.get(id);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public Set<String> getCategories() {
        return categories;
    }
    
    public Set<String> getRecipients() {
        return recipients;
    }

    public Set<String> getSenders() {
        return senders;
    }

    public void addCategory(String ctgr) {
        categories.add(ctgr);
    }
    
    public int size() {
        return letters.size();
    }

    @Override
    public Iterator<Letter> iterator() {
        return letters.values().iterator();
    }
}
