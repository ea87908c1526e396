/*
 * Tests CatalogManager.parse on one small JSON catalog written with single quotes. The first test
 * checks how elements, children, containers and links come out. The second checks that four broken
 * inputs each end in a CatalogException.
 */
package com.orange.appsplus.catalog;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CatalogManagerTest {

    /**
     * Root r lists g, the unknown-type x and article a. Group g lists a and an id with no element.
     * p is an application with one link made of two parts.
     */
    private static final String DOCUMENT = "{'catalogs':[{'name':'T','rootId':'r','elements':["
            + "{'id':'r','type':'ROOT','name':'Root','children':['g','x','a']},"
            + "{'id':'g','type':'GROUP_SHORTCUT','name':'G','children':['a','missing']},"
            + "{'id':'a','type':'ARTICLE','name':'A','richDescription':'<p>text</p>'},"
            + "{'id':'p','type':'APPLICATION','name':'P','packageName':'com.x','price':'1 F','links':[{'id':'l','name':'L',"
            + "'parts':[{'type':'RAW_CONTENT','value':'*1*'},{'type':'SECRET_PARAMETER','value':'PIN'}]}]},"
            + "{'id':'x','type':'SOMETHING','name':'X'}]}]}";

    @Test
    public void parsesTypesChildrenContainersAndLinks() throws Exception {
        List<CatalogManager> catalogs = CatalogManager.parse(DOCUMENT, "json");
        assertEquals(1, catalogs.size());
        CatalogManager catalog = catalogs.get(0);
        assertEquals("T", catalog.getName());
        // The document has five elements and the list has five, so the element of unknown type is
        // kept rather than dropped.
        assertEquals(5, catalog.getElementsList().size());

        Category root = (Category) catalog.getElement("r");
        assertSame(root, catalog.getElement(CatalogManager.HOME_PAGE_ID));
        assertFalse(root.isLeaf());
        // Children keep the order of the children array.
        assertEquals(Arrays.asList("g", "x", "a"), Arrays.asList(root.getElementAt(0).getId(), root.getElementAt(1).getId(), root.getElementAt(2).getId()));
        assertEquals(Element.ElementTypes.UNKNOWN, root.getElementAt(1).getType());
        assertTrue(root.getElementAt(1).isLeaf());

        Category group = (Category) catalog.getElement("g");
        // A child id with no element is dropped, so g has one child, and index 1 gives null rather
        // than an exception.
        assertEquals(1, group.getElementsCount());
        assertNull(group.getElementAt(1));

        Article article = (Article) catalog.getElement("a");
        // An element's containers are every element listing it as a child, in document order: root
        // first, then g.
        assertArrayEquals(new String[] {"r", "g"}, article.getContainers());
        assertEquals("<p>text</p>", article.getRichDescription());

        Appli app = (Appli) catalog.getElement("p");
        assertEquals("com.x", app.getPackageName());
        assertEquals("1 F", app.getPrice());
        Link link = app.getLink("l");
        assertEquals(Link.CommandPartTypes.RAW_CONTENT, link.getParts().get(0).getType());
        assertEquals("*1*", link.getParts().get(0).getValue());
        assertEquals(Link.CommandPartTypes.SECRET_PARAMETER, link.getParts().get(1).getType());
        assertNull(app.getLink("other"));
        // An application can also be looked up by FORM_PAGE_PREFIX, its id and a link id joined
        // with dots.
        assertSame(app, catalog.getElement(CatalogManager.FORM_PAGE_PREFIX + ".p.l"));
        assertNull(catalog.getElement("missing"));
    }

    @Test
    public void refusesAMissingRootAnUnknownPartTypeABrokenDocumentOrAnotherFormat() {
        // The bad cases are a root id naming an article, an unknown command-part type, JSON
        // missing its opening brace, and a format other than json.
        for (String[] bad : new String[][] {
                {DOCUMENT.replace("'rootId':'r'", "'rootId':'a'"), "json"},
                {DOCUMENT.replace("SECRET_PARAMETER", "SECRET"), "json"},
                {DOCUMENT.substring(1), "json"},
                {DOCUMENT, "xml"}}) {
            try {
                CatalogManager.parse(bad[0], bad[1]);
                // fail throws AssertionError, not CatalogException, so it escapes the catch and
                // fails the test with the input as its message.
                fail(bad[0]);
            } catch (CatalogException expected) {
                // refused
            }
        }
    }
}
