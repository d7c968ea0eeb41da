/*
 * Keeps the letters in an XML file named letters.xml in the working directory, with one letter
 * element per letter under a letters root. Each static write makes a new instance, loads the file
 * through setDocument, edits the DOM held in that instance and writes it back with save, so
 * setDocument must run before append, removeElementByAttribute or save. saveLetter adds a new
 * element or replaces the stored one, removeLetter deletes one by its id attribute, and
 * loadLetters parses the file on its own into a LetterList. Dates are written and read in the
 * fixed storage pattern from Settings.
 */
package cytaria;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import cytaria.datatypes.Letter;
import cytaria.datatypes.LetterList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LetterXML {

    /**
     * DOM of the file given to setDocument; null on a new instance until setDocument builds or
     * parses one.
     */
    private Document doc;
    /**
     * Path that save writes to, set by setDocument.
     */
    private String filePath;

    public LetterXML() {

    }

    /**
     * load settings wrapper
     * @return Settings object
     */
    public static Settings loadSettings() {
        return new Settings();
    }
    
    /**
     * names of available languages
     * @return a set of strings (language names), currently always empty
     */
    public static Set<String> loadLanguageNames() {
        return new HashSet<>();
    }

    /**
     * Adds el as the last child of the root element; el must have been created by this instance's
     * document, as the DOM requires of appended nodes.
     */
    public void append(Element el) {
        Element rootElement = doc.getDocumentElement();
        rootElement.appendChild(el);
    }

    /**
     * Removes the first element named element whose attrName attribute equals attrVal, and does
     * nothing when none matches. The match is removed from the document's first child, so it must
     * be a direct child of that node, as letter elements are under the letters root. Every element
     * with that tag must carry attrName, because its value is read directly.
     */
    public void removeElementByAttribute(String element, String attrName, String attrVal) {
        Node root = doc.getFirstChild();
        Node delNode = null;

        // The tag list is fetched again on each pass, and the loop stops at the first match, so
        // only one element goes even when the id repeats.
        for (int i = 0; i < doc.getElementsByTagName(element).getLength(); i++) {
            Node node = doc.getElementsByTagName(element).item(i);
            NamedNodeMap attr = node.getAttributes();
            if (attr.getNamedItem(attrName).getNodeValue().equals(attrVal)) {
                delNode = node;
                break;
            }
        }
        if (delNode == null) {
            return;
        }
        root.removeChild(delNode);
    }

    /**
     * Parses path into this instance and returns the document, or prints the error and returns
     * null. filePath is set before parsing, so it changes even when parsing fails. A missing file
     * gives a new document with an empty letters root, which save writes as the file.
     */
    public Document setDocument(String path) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // no external entities or DTDs
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            filePath = path;
            if (!new File(filePath).exists()) {
                doc = docBuilder.newDocument();
                doc.appendChild(doc.createElement("letters"));
                return doc;
            }
            doc = docBuilder.parse(filePath);
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            ex.printStackTrace();
            return null;
        }
        return doc;
    }

    /**
     * Writes the held document to filePath with indented output, replacing the file; setDocument
     * must have run first.
     */
    public void save() throws TransformerException {
        // The indenting serializer indents parsed whitespace again, so it is dropped between elements.
        // XPath sees adjacent text nodes as one, so they are merged first.
        doc.normalize();
        try {
            NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("//*[*]/text()[normalize-space()='']", doc, XPathConstants.NODESET);
            for (int i = 0; i < blanks.getLength(); i++) {
                blanks.item(i).getParentNode().removeChild(blanks.item(i));
            }
        } catch (XPathExpressionException ex) {
            // Wraps the XPath failure so that callers handle a single checked exception type.
            throw new TransformerException(ex);
        }
        DOMSource source = new DOMSource(doc);

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();

        StreamResult result = new StreamResult(filePath);

        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        transformer.transform(source, result);
    }

    /**
     * Reads letters.xml, adds one letter element built from lt at the end of the root and writes
     * the file back. The id, sr and date go into attributes. Subject, recipient, sender,
     * description and category each become one child element, and each trimmed tag and each
     * document name becomes a child of its own.
     */
    private static void appendLetter(Letter lt) throws TransformerException {
        LetterXML xml = new LetterXML();
        Document doc = xml.setDocument("letters.xml");
        // The storage pattern, which loadLetters parses. It does not follow the display format in
        // Settings.
        DateFormat df = new SimpleDateFormat(Settings.SAVEDATEFORMAT);

        Element rootElement = doc.getDocumentElement();

        Element elLetter = doc.createElement("letter");
        elLetter.setAttribute("id", lt.getUID());
        elLetter.setAttribute("sr", String.valueOf(lt.getSR()));
        // With the pattern dd.MM.yyyy a date is written as a two-digit day, a two-digit month and
        // a four-digit year joined by dots. A null date is stored as an empty attribute, which
        // loadLetters reads back as null.
        elLetter.setAttribute("date", lt.getDate() != null ? df.format(lt.getDate()) : "");
        rootElement.appendChild(elLetter);

        Element elSubj = doc.createElement("subject");
        elSubj.appendChild(doc.createTextNode(lt.getSubject()));
        elLetter.appendChild(elSubj);

        Element elRec = doc.createElement("recipient");
        elRec.appendChild(doc.createTextNode(lt.getRecipient()));
        elLetter.appendChild(elRec);

        Element elSend = doc.createElement("sender");
        elSend.appendChild(doc.createTextNode(lt.getSender()));
        elLetter.appendChild(elSend);

        Element elDescr = doc.createElement("description");
        elDescr.appendChild(doc.createTextNode(lt.getDescription()));
        elLetter.appendChild(elDescr);

        Element elCtgr = doc.createElement("category");
        elCtgr.appendChild(doc.createTextNode(lt.getCategory()));
        elLetter.appendChild(elCtgr);

        for (String tag : lt.getTags()) {
            Element elTag = doc.createElement("tag");
            elTag.appendChild(doc.createTextNode(tag.trim()));
            elLetter.appendChild(elTag);
        }

        for (String document : lt.getDocuments()) {
            Element elDocs = doc.createElement("document");
            elDocs.appendChild(doc.createTextNode(document));
            elLetter.appendChild(elDocs);
        }

        xml.save();
    }

    /**
     * Deletes the element with the letter's id, then appends a fresh one. The rewritten letter
     * therefore moves to the end of the file, and the file is read and written twice.
     */
    private static void modifyLetter(Letter lt) throws TransformerException {
        removeLetter(lt.getUID());
        appendLetter(lt);
    }

    /**
     * Deletes the letter element whose id attribute is id; an unknown id still rewrites the file
     * with its content unchanged.
     */
    public static void removeLetter(String id) throws TransformerException {
        LetterXML xml = new LetterXML();
        xml.setDocument("letters.xml");
        xml.removeElementByAttribute("letter", "id", id);
        xml.save();
    }

    /**
     * Chooses by the letter's new flag: a new letter is appended and an existing one is replaced.
     * Letter.save clears the flag after success, so a second save of the same letter takes the
     * replace path.
     */
    public static void saveLetter(Letter lt) throws TransformerException {
        if (lt.isNewLetter()) {
            appendLetter(lt);
        } else {
            modifyLetter(lt);
        }
    }

    /**
     * Parses letters.xml and builds a Letter from each letter element's attributes and child
     * texts. Any exception, including a missing file, a bad date or a missing child element, is
     * printed and the letters added so far are returned. The result can therefore be partial or
     * empty, but it is not null.
     */
    public static LetterList loadLetters() {
        LetterList list = new LetterList();
        DateFormat df = new SimpleDateFormat(Settings.SAVEDATEFORMAT);

        try {
            long start = System.currentTimeMillis();
            File fXmlFile = new File("letters.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // no external entities or DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);

            doc.getDocumentElement().normalize();
            System.out.println("Root element: " + doc.getDocumentElement().getNodeName());

            NodeList nList = doc.getElementsByTagName("letter");
            System.out.println("----------------------------");

            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                System.out.println("\nCurrent Element :" + nNode.getNodeName());

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    // Built with the stored id, the letter counts as not new, so saving it later
                    // takes the replace path.
                    Letter lt = new Letter(eElement.getAttribute("id"));

                    // Only the first character of sr is kept; an empty attribute makes charAt
                    // throw, which ends the load.
                    lt.setSR(eElement.getAttribute("sr").charAt(0));

                    String dateStr = eElement.getAttribute("date");
                    if (!dateStr.isEmpty()) {
                        // Must match the pattern appendLetter wrote; a parse failure ends the
                        // whole load through the catch below.
                        Date date = df.parse(dateStr);
                        lt.setDate(date);
                    } else {
                        lt.setDate(null);
                    }

                    // Each field takes the text of the first matching descendant; a missing
                    // element gives a null item, which ends the load.
                    lt.setCategory(eElement.getElementsByTagName("category").item(0).getTextContent());
                    lt.setDescription(eElement.getElementsByTagName("description").item(0).getTextContent());
                    lt.setRecipient(eElement.getElementsByTagName("recipient").item(0).getTextContent());
                    lt.setSender(eElement.getElementsByTagName("sender").item(0).getTextContent());
                    lt.setSubject(eElement.getElementsByTagName("subject").item(0).getTextContent());
                    System.out.println(lt.toString());

                    // getElementsByTagName searches all descendants of the letter, not only its
                    // direct children. addTag trims each tag again, and repeated tags or documents
                    // collapse into one entry in the letter's sets.
                    for (int i = 0; i < eElement.getElementsByTagName("tag").getLength(); i++) {
                        String tag = eElement.getElementsByTagName("tag").item(i).getTextContent();
                        System.out.println("Tag : " + tag);
                        lt.addTag(tag);
                    }

                    for (int i = 0; i < eElement.getElementsByTagName("document").getLength(); i++) {
                        System.out.println("Doc: " + eElement.getElementsByTagName("document").item(i).getTextContent());
                        lt.addDocument(eElement.getElementsByTagName("document").item(i).getTextContent());
                    }

                    list.addLetter(lt);
                }
            }
            System.out.println("Load time: " + (System.currentTimeMillis() - start));
            System.out.println("Letter count: " + list.size());
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
