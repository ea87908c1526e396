/*
 * Turns a JSON export into one CatalogManager per catalog, each mapping element ids to elements in
 * export order. parse checks the format and wraps JSON and enum errors. parseCatalog builds every
 * element with parseElement, then makes a second pass to link children and article containers, and
 * rejects a catalog whose root id is not a category. After parsing, getElement resolves plain ids,
 * the home alias and input form tags against the map.
 */
package com.orange.appsplus.catalog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One catalog: a tree of elements under a root, read from a JSON export.
 * <p>
 * An export is <code>{"catalogs":[{"name","rootId","elements":[...]}]}</code>; each element has
 * "id", "type" (an {@link Element.ElementTypes} name), "name", and as needed "description",
 * "richDescription", "iconUrl", "bannerUrl", "url", "highlighted", "children" (ids),
 * "packageName", "price" and "links" ([{"id","name","parts":[{"type","value"}]}]).
 */
public class CatalogManager {

    /** Alias of the root page */
    public static final String HOME_PAGE_ID = "0c02b4d8-cc97-4063-a8a5-52f09083599e";
    /** Prefix of the input form page tags: prefix.elementId.linkId */
    public static final String FORM_PAGE_PREFIX = "6eb24266-602c-4b44-9041-75b9ec0c01ca";

    private final String mName;
    private final String mRootId;
    /**
     * Insertion ordered, so getElementsList follows the export order; a repeated id keeps its
     * first position but holds the later element.
     */
    private final Map<String, Element> mElements = new LinkedHashMap<String, Element>();

    private CatalogManager(String pName, String pRootId) {
        mName = pName;
        mRootId = pRootId;
    }

    public String getName() {
        return mName;
    }

    public String getRootId() {
        return mRootId;
    }

    /**
     * @param pId an element id, the home alias (which gives the root), or an input form tag
     *            (which gives its element)
     * @return the element, or null
     */
    public Element getElement(String pId) {
        // The home alias is swapped for the root id before the lookup, so the alias never needs an
        // entry of its own.
        Element elt = mElements.get(HOME_PAGE_ID.equals(pId) ? mRootId : pId);
        if (elt == null && pId != null && pId.startsWith(FORM_PAGE_PREFIX + '.')) {
            // A tag prefix.abc.l1 splits into three parts and gives element abc; a dot in the
            // element or link id makes more parts and gives null.
            String[] parts = pId.split("\\.");
            elt = parts.length == 3 ? mElements.get(parts[1]) : null;
        }
        return elt;
    }

    public Collection<Element> getElementsList() {
        return mElements.values();
    }

    /**
     * Reads the catalogs of an export.
     */
    public static List<CatalogManager> parse(String pContent, String pFormat) throws CatalogException {
        // Only json is read, in any letter case; any other format name fails before the content is
        // touched.
        if (!"json".equalsIgnoreCase(pFormat)) {
            throw new CatalogException("Unsupported catalog format: " + pFormat);
        }
        List<CatalogManager> catalogs = new ArrayList<CatalogManager>();
        try {
            JSONArray list = new JSONObject(pContent).getJSONArray("catalogs");
            for (int i = 0; i < list.length(); i++) {
                catalogs.add(parseCatalog(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new CatalogException("Catalog parsing error: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            // Raised by Link.CommandPartTypes.valueOf for an unknown part type; one bad catalog
            // fails the whole export and none is returned.
            throw new CatalogException("Catalog parsing error: " + e.getMessage());
        }
        return catalogs;
    }

    private static CatalogManager parseCatalog(JSONObject pCatalog) throws JSONException, CatalogException {
        // name and rootId are required; a missing key throws JSONException.
        CatalogManager catalog = new CatalogManager(pCatalog.getString("name"), pCatalog.getString("rootId"));
        JSONArray elements = pCatalog.getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            Element elt = parseElement(elements.getJSONObject(i));
            catalog.mElements.put(elt.mId, elt);
        }
        // children are given by id: link them, and tell each article its containers
        for (int i = 0; i < elements.length(); i++) {
            // A second pass lets a child come before or after its parent in the array; ids that
            // are not found are skipped, and a children list on a non-category is ignored.
            JSONArray children = elements.getJSONObject(i).optJSONArray("children");
            Element parent = catalog.mElements.get(elements.getJSONObject(i).getString("id"));
            for (int j = 0; children != null && parent instanceof Category && j < children.length(); j++) {
                Element child = catalog.mElements.get(children.getString(j));
                if (child != null) {
                    ((Category) parent).mChildren.add(child);
                    if (child instanceof Article) {
                        ((Article) child).mContainers.add(parent.mId);
                    }
                }
            }
        }
        // Checked after linking: a missing root, or one whose type built a plain Element or an
        // Article, rejects the catalog.
        if (!(catalog.mElements.get(catalog.mRootId) instanceof Category)) {
            throw new CatalogException("Catalog " + catalog.mName + " has no root " + catalog.mRootId);
        }
        return catalog;
    }

    private static Element parseElement(JSONObject pJson) throws JSONException {
        Element.ElementTypes type;
        try {
            // A missing type gives an empty string, which, like any unknown name, makes valueOf
            // throw and ends on UNKNOWN.
            type = Element.ElementTypes.valueOf(pJson.optString("type"));
        } catch (IllegalArgumentException e) {
            type = Element.ElementTypes.UNKNOWN;
        }
        Element elt;
        switch (type) {
            case ROOT:
            case GROUP_SHORTCUT:
            case COVERFLOW:
            case SIDE_BY_SIDE:
            case NAMED_LIST:
                elt = new Category();
                break;
            case ARTICLE:
                elt = new Article();
                break;
            case APPLICATION:
                Appli app = new Appli();
                app.mPackageName = pJson.optString("packageName", null);
                app.mPrice = pJson.optString("price");
                elt = app;
                break;
            // WEB_EMBEDDED, WEB_REMOTE and UNKNOWN become plain elements with no children and no
            // extra fields.
            default:
                elt = new Element();
                break;
        }
        elt.mType = type;
        // id is the only required element field; the optional texts below default to empty strings
        // and highlighted to false.
        elt.mId = pJson.getString("id");
        elt.mName = pJson.optString("name");
        elt.mDescription = pJson.optString("description");
        elt.mRichDescription = pJson.optString("richDescription");
        elt.mIconUrl = pJson.optString("iconUrl");
        elt.mBannerUrl = pJson.optString("bannerUrl");
        elt.mUrl = pJson.optString("url");
        elt.mHighlighted = pJson.optBoolean("highlighted");
        JSONArray links = pJson.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject json = links.getJSONObject(i);
            Link link = new Link();
            link.mId = json.getString("id");
            link.mName = json.optString("name");
            // Each link needs id and parts, and part types must match an enum name exactly,
            // otherwise the IllegalArgumentException reaches parse.
            JSONArray parts = json.getJSONArray("parts");
            for (int j = 0; j < parts.length(); j++) {
                link.mParts.add(new Link.CommandPart(Link.CommandPartTypes.valueOf(parts.getJSONObject(j).getString("type")),
                        parts.getJSONObject(j).getString("value")));
            }
            elt.mLinks.add(link);
        }
        return elt;
    }
}
