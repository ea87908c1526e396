package com.orange.appsplus.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Category;
import com.orange.appsplus.catalog.Element;

/**
 * Class used to build the views of Group elements
 */
class PageGroup extends ScrollView implements View.OnClickListener  {
	static final String TO_STRING_HEADER = "Apps+ generated page - component type = Group - Id =";
	private static final String SPACE = " ";
	private static final String SEPARATOR = ";";
	
	private final PageContext mPageContext;
	private Category mMainItem;
    private final LinearLayout mContainer;
    private String mDescriptor = TO_STRING_HEADER;

	/**
	 * Constrcuts an element representing a group page.
	 * @param pContext : android context
	 * @param pElement : the item to show
	 * @param pBrowser : navigation listener
	 * @param pDirectory : directory handed to the page context, may be null
	 * @throws CatalogException
	 */
	public PageGroup(Context pContext, Element pElement, ElementSelectionListener pBrowser, String pDirectory) throws CatalogException {
		// The superclass constructor must run first, so the null checks can only follow it.
		super(pContext);
		if ((pContext == null) || (pBrowser==null) || (pElement==null)) {
			throw new CatalogException("Error while PageGroup construction: null parameter.");
		}
		// Leaf elements are rejected here so that the cast to Category below only ever sees
		// non-leaf elements.
		if (pElement.isLeaf()) {
			throw new CatalogException("Error while PageGroup construction: Incorrect element type.");
		}
		mMainItem = (Category) pElement;
		mPageContext = new PageContext(pContext, pBrowser, pDirectory);
		
		// build the graphical component
        LayoutInflater layoutInflater = LayoutInflater.from(pContext);
        // The layout is attached to this view, so findViewById below can find the container inside
        // it.
        layoutInflater.inflate(R.layout.appsplus_page_group, this, true);
        mContainer = (LinearLayout) findViewById(R.id.page_group_container);
        
        if (pElement!=null) {
        	this.addContent(pElement);
        }
	}


	/**
	 * Returns a page for the selected element
	 * @param pContext : android context
	 * @param pItem : item to show
	 * @param pListener : listener for on screen selected events
	 * @param pDirectory : directory handed to the page context, may be null
	 * @return a page for the selected element, or null if the group's single child is of unknown type
	 * @throws CatalogException
	 */
	public static View getPage(Context pContext, Element pItem, ElementSelectionListener pListener, String pDirectory) throws CatalogException{
		if (pItem==null) {
            throw new CatalogException("Class \"PageArticle\" constructor: bad parameters");
		}
		
		// Only a ROOT or GROUP_SHORTCUT with exactly one child is replaced by that child's own
		// page. Any other element gets a full group page.
		if (pItem.getType() == Element.ElementTypes.ROOT || pItem.getType() == Element.ElementTypes.GROUP_SHORTCUT) {
			Category group = (Category) pItem;
			if (group.getElementsCount() == 1) {
				Element elt = group.getElementAt(0);
				if (elt != null) {
					// on a une page de groupe qui ne contient qu'un seul element
					switch (elt.getType()) {
					case ARTICLE:
						return PageArticle.getPage(pContext, elt, pListener, pDirectory);
					case WEB_EMBEDDED:
					case WEB_REMOTE:
						return PageWebContent.getPage(pContext, elt, pListener);
					case APPLICATION:
						return PageApplication.getPage(pContext, elt, pListener, pDirectory);
					case GROUP_SHORTCUT:
						// A shortcut whose only child is another shortcut is unwrapped recursively
						// until the chain reaches some other type.
						return getPage(pContext, elt, pListener, pDirectory);
					case UNKNOWN:
						// A single child of unknown type yields no page, so callers must handle
						// null.
						return null;
					default:
						// on continue la construction classique du groupe
						break;
					}
				}
			}
		}
		return new PageGroup(pContext, pItem , pListener, pDirectory);
	}


	/**
	 * Same as the full constructor, with no directory given to the page context.
	 */
	public PageGroup(Context pContext, Element pElement, ElementSelectionListener pBrowser) throws CatalogException {
		this(pContext,pElement,pBrowser,null);
	}

	/**
	 * The attached-element key returns the group shown by this page. Every other key behaves as in
	 * the superclass.
	 */
	public Object getTag(int key) {
		if (key == R.id.appsplus_attached_element) {
			return mMainItem;
		} else {
			return super.getTag(key);
		}
	}

	/**
	 * The descriptor grows with each addContent call. After adding ids A and B it reads the header
	 * followed by " A; B;".
	 */
	public String toString() {
		return mDescriptor;
	}

	// ****************************************************************************************************
	// ****************************************************************************************************
	// Gestion des clicks sur la page de contenu
	// ****************************************************************************************************
	// ****************************************************************************************************
	/**
	 * Called when a user clic on an item of the current page. It is used to display the selected item in the same page
	 */
	public void onClick(View v) {
		// Clicks from views that are not ItemView are ignored through the failed cast.
		try{
			ItemView iv = (ItemView) v;
	        // on etend la notification au parent pour le selectionner dans la partie navigation 
			mPageContext.getGuiListener().onSelectElement(iv.getIdentifier());
			// on notifie que l'on clic sur un item
			mPageContext.getGuiListener().onUserAction(257,mMainItem.getName(),iv.getName(),null);
		}
		catch (ClassCastException e) {
			// ignore
		}
	}
	
    /**
     * Construction du contenu de la page avec les elements souhaites
     * @param pElement the parent element to show in the new page. It's name will be used for the title.
     * @return the current widget, allowing several calls to this function to chain several elements and call "setContentView"
     * @throws CatalogException 
     */
    public View addContent(Element pElement) throws CatalogException
    {
    	if (pElement==null) {throw new CatalogException("Missing Data to buil page");}
    	
    	// on memorise le element courant
		mDescriptor += SPACE + pElement.getId() + SEPARATOR;
    	
    	// All views added for this call share one full-width, wrap-content parameter object.
    	LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	switch (pElement.getType()) {
    	// Group elements show their direct children one after another. Any other type is shown as
    	// a single view.
    	case ROOT:
    	case GROUP_SHORTCUT:
        	// display all of the direct children elements as a list
        	for (Element v : (Category)pElement) {
        		addView(v, layoutParam);
        	}
    		break;
    	default:
        	// only one elment to display
    		addView(pElement, layoutParam);
    		break;
    	}
    	return this;
    }
    
    /** 
     * ajoute une vue correspondant à l'élément courant
     * @param pElement : element à afficher 
     * @param pLayoutParam : paramètres d'affichage de la vue
     * @throws CatalogException
     */
    private void addView(Element pElement, ViewGroup.LayoutParams pLayoutParam) throws CatalogException {
        Log.v("AppsPlus_Widget", "PageGroup - AddView, Element = \""+pElement.getName()+"\" ["+pElement.getType()+"]");
        
        // Coverflow, side-by-side and named-list elements get their own view with no divider.
        // Plain items also get a divider after them.
        switch (pElement.getType()) {
        case COVERFLOW:
            mContainer.addView(new CoverflowView(mPageContext, pElement), pLayoutParam);
    		break;    	
        case SIDE_BY_SIDE:
            mContainer.addView(new SideBySideView(mPageContext, pElement), pLayoutParam);
    		break;    	
        case NAMED_LIST:
            mContainer.addView(new NamedListView(mPageContext, pElement), pLayoutParam);
    		break;    	
        case UNKNOWN:
        	// An unknown child aborts the whole page build, including the constructor that called
        	// addContent.
        	throw new CatalogException("Class \"PageGroup\" cannot display an element of type "+pElement.getType());
        default:
            LayoutInflater inflater = (LayoutInflater)super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = new ItemView(mPageContext, pElement);
            v.setClickable(true);
            v.setOnClickListener(this);
            mContainer.addView(v, pLayoutParam);
            
            // the divider depends on whether the item shows an icon
            ImageView ivIcon = (ImageView) v.findViewById(R.id.item_element_icon);
            // The icon-less divider is used only when the icon view exists and is GONE. A missing
            // icon view falls back to the divider with icons.
            if ((ivIcon != null) && (ivIcon.getVisibility()==GONE)) {
            	View vDivider = inflate(super.getContext(), R.layout.appsplus_divider_list, null);
                mContainer.addView(vDivider, pLayoutParam);
            } else {
            	View vDivider = inflate(super.getContext(), R.layout.appsplus_divider_list_with_icons, null);
                mContainer.addView(vDivider, pLayoutParam);
            }
    		break;    	
        }
    }
}
