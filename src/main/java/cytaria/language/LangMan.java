/*
 * Keeps one language's display strings in a static map, loaded from the language element in
 * languages.xml whose name attribute matches. The file is read from the working directory. init
 * loads english, changeLanguage reloads by name, and getString looks keys up in whatever map is
 * current. Each load builds a fresh map and swaps it in only after parsing succeeds and a matching
 * language is found. A failed or unmatched load therefore leaves the previous strings and name in
 * place.
 */
package cytaria.language;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LangMan {

    /**
     * Replaced whole on each successful load and never changed in place; before any load it is
     * empty, so getString returns null for every key.
     */
    private static HashMap<String, String> langMap = new HashMap<String, String>();
    private static String langName = "";

    public static void init(){
        loadLanguage("english");
    }

    public static String getLanguageName(){
        return langName;
    }

    public static void changeLanguage(String name) {
        loadLanguage(name);
    }

    private static void loadLanguage(String name) {
        try {
            //Database
             HashMap<String, String> strings = new HashMap<String, String>();

            //Open file
            File fXmlFile = new File("languages.xml");
            // External entities, XInclude and entity-reference expansion are switched off before
            // the builder is made, so parsing reads only the file's own content.
            DocumentBuilderFactory dbFactory
                    = DocumentBuilderFactory.newInstance();
            //Do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setXIncludeAware(false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder
                    = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);

            //Normalize file
            doc.getDocumentElement().normalize();

            Element node;

            //Find language by name
            Element lang = null;
            NodeList nList = doc.getElementsByTagName("language");
            for (int i = 0; i < nList.getLength(); i++) {

                node = (Element) nList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    System.out.println(node.getNodeName());
                    System.out.println(node.getAttribute("name"));
                    System.out.println("=============");
                    // The name changes only with a match, together with the strings.
                    if(node.getAttribute("name").equals(name)) {
                        langName = name;
                        lang = node;
                        break;
                    }
            }
            }
            // With no matching language, return before the swap so the old strings stay active.
            if(lang == null){
                return;
            }

            nList = lang.getChildNodes();
            String temp;
            //Add all strings to HashMap
            for(int i=0; i<nList.getLength();i++){
                // Each direct child's node name becomes a key and its text content the value; for
                // example a child element error-print holding an error message maps error-print to
                // that message.
                temp = nList.item(i).getTextContent();
                //Do not put empty elements
                if(!temp.isEmpty()) {
                    strings.put(nList.item(i).getNodeName(),temp);
                }
            }
            langMap = strings;
            } catch (SAXException | IOException | ParserConfigurationException ex) {
            // Parse, I/O and configuration failures are only printed, so the previous map and
            // language name remain in use.
            ex.printStackTrace();
            }
        }

    public static String getString(String str) {
        return langMap.get(str);
    }
}
