package com.orange.appsplus.widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.CatalogManager;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.catalog.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Classe de gestion d'un formulaire de saisie
 */
class PageInputForm extends ScrollView implements View.OnClickListener {
	
	static final String TO_STRING_HEADER = "Apps+ generated page - component type = InputForm - Id = ";
	static final int ID_PARTS_COUNT = 3;
	
	private final ElementSelectionListener mActionListener;
	private final Element mItem;
	private Link mLink;
	private List<EditText> mInputs = new ArrayList<EditText>();
	private List<Link.CommandPart> mParts;

	/**
	 * Build a view to display the selected item
	 * @param pContext context of the application
	 * @param pItem Element (category/leaf) to display
	 * @param pLink action to realise when clicking on the element
	 * @param pBrowser navigation listener
	 * @throws CatalogException 
	 */
	public PageInputForm(Context pContext, Element pItem, Link pLink, ElementSelectionListener pBrowser) throws CatalogException {
		super(pContext);
        LayoutInflater inflater = LayoutInflater.from(getContext());  	
        // The layout is inflated before the parameter checks, so it is already attached if the
        // constructor throws.
        inflater.inflate(R.layout.appsplus_page_input_form, this, true);
        
    	// ------------------------------------------------------------
    	// sanity check before building the view
        if ((pItem==null) || (pLink==null)) {
        	throw new CatalogException("Class \"PageInputForm\" constructor: bad parameters");
        }
        mItem = pItem;
        mLink = pLink;
        // The listener may be null. onClick checks it before each use.
        mActionListener = pBrowser;
        
		// on verifie que la description des champs de saisie n'est pas vide
		mParts = mLink.getParts();
		// At least one part is required, because onClick always reads part 0.
		if ((mParts==null) || (mParts.isEmpty())) {
            Log.i("AppsPlus_Widget","Unable to instanciate class \"PageInputForm\":  No data fields description");
            throw new CatalogException("Class \"PageInputForm\" constructor: bad parameters");
		}

		// on genere la liste de EditText correspondante
    	mInputs = new ArrayList<EditText>(mParts.size());
    	
		try {
			// ajout du nom de l'item en entete
	    	((TextView)findViewById(R.id.page_input_form_title)).setText(mItem.getName());
	    	// ajout du OnClicListener sur le bouton de validation
	    	findViewById(R.id.page_input_form_btn_ok).setOnClickListener(this);
	    	
	    	LinearLayout container = (LinearLayout) findViewById(R.id.page_input_form_container);
			// mInputs stays index-aligned with mParts. RAW_CONTENT parts get a null placeholder
			// and no visible field.
			for (Link.CommandPart p : mParts) {
		    	if (p.getType() == Link.CommandPartTypes.RAW_CONTENT) {
		    		mInputs.add(null);
		    		continue;
		    	}
		    	ViewGroup item = (ViewGroup) inflater.inflate(R.layout.appsplus_item_input_text, container, false);
		    	((TextView)item.findViewById(R.id.appsplus_input_text_label)).setText(p.getValue());
		    	EditText input = (EditText) item.findViewById(R.id.appsplus_input_text_field);
		    	// Every field uses the phone keypad. Secret parameters are also masked.
		    	input.setInputType(InputType.TYPE_CLASS_PHONE);
		    	if (p.getType() == Link.CommandPartTypes.SECRET_PARAMETER) {
		    		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		    	}
		    	mInputs.add(input);
		    	container.addView(item);
			}
		} catch (Exception e) {
            Log.i("AppsPlus_Widget","Unable to instanciate class \"PageInputForm\":  Invalid data fields descriptor");
            throw new CatalogException("Class \"PageInputForm\" constructor: cannot build View");
		}
	}

	/**
	 * Returns a view displaying the selected element
	 * @param pItemTag catalog identifier of the item to display
	 * @param pCatalog The catalog that contains the given element
	 * @param pContext App+ context
	 * @param pListener application listener
	 * @return a view with a button to initiate USSD tranactions
	 */
    public static View getPage(String pItemTag, CatalogManager pCatalog, Context pContext, ElementSelectionListener pListener) {
    	PageInputForm theItem = null;
    	try {
        	if (!TextUtils.isEmpty(pItemTag)) {
        		// The tag is split on a literal dot and must have exactly three parts, the first
        		// being the fixed identifier. For "<identifier>.X.Y", element X and its link Y are
        		// loaded.
        		String[] parts = pItemTag.split(Pattern.quote(String.valueOf('.')));
        		if (parts.length != ID_PARTS_COUNT || !CatalogManager.FORM_PAGE_PREFIX.equals(parts[0])) {
        			return null;
        		} else {
        			Element elt = pCatalog.getElement(parts[1]);
        			if (elt != null) {
            			Link lk = elt.getLink(parts[2]);
            			theItem = new PageInputForm(pContext, elt, lk, pListener);
        			}
        		}
        	}
		} catch (Exception e) {
            Log.i("AppsPlus_Widget","Cannot create page \"Input form\" - "+e);
		}
    	return theItem;
    }
    

	/**
	 * Return the item corresponding to the show page
	 */
	@Override
	public Object getTag(int key) {
		if (key == R.id.appsplus_attached_element) {
			return mItem;
		} else {
			return super.getTag(key);
		}
	}
	
	@Override
	public String toString() {
		return TO_STRING_HEADER + mItem.getId();
	}

	
	/**
	 * Reconstitue la chaine de donnee a partir du contenu des champs editables
	 * La premiere entree dans la liste des formulaires est la description du champs de la chaine d'action
	 * @return the text with input data (fields) replaced by values from user, <i>null</i> if there is a missing data
	 */
	private String buildData() {
		int i;
		StringBuilder res = new StringBuilder();
		
		// Index 0 is skipped, because part 0 is the command passed separately to the USSD session.
		// For parts [cmd, RAW "*1*", PARAM, RAW "#"] with "45" typed, the result is "*1*45#".
		for (i=1; i<mInputs.size(); i++) {
			EditText v = mInputs.get(i);
			Link.CommandPart p = mParts.get(i);
			
			switch (p.getType()) {
			case RAW_CONTENT:
				res.append(p.getValue());
				break;
			default:
				// verification of required field
				CharSequence content = v.getText();
				// One empty required field makes the whole result null.
				if (TextUtils.isEmpty(content)) {
					// error the user must filled all fields
					return null;
				} else {
					res.append(mInputs.get(i).getText());
				}
			}
		}
		return res.toString();
	}
	
	/*
	 * Callback pour la validation (en general appel du subscribe)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */

	public void onClick(View v) {
		
		// on notifie l'action
		if (mActionListener != null) {
			// The action is reported before validation, so it is sent even when fields are
			// missing.
			mActionListener.onUserAction(144, mItem.getName(), getResources().getString(R.string.appsplus_btn_submit), null);
		}
		
		String theUssdData = buildData();
		// Incomplete input shows a centred toast and starts no session.
		if (theUssdData == null) {
			Toast toast = Toast.makeText(getContext(), R.string.appsplus_btn_error_fill, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		
		// Part 0's value goes in as the command, with the assembled fields as the data.
		PagesUtil.initiateUssdSession(this.getContext(), mParts.get(0).getValue(), theUssdData, mActionListener);
		
		// on supprime l ecran courant (pour ne pas le recharger en cas de changement de la configuration de l'ecran)
		post(new Runnable() {
			
			// The back key is posted so it is dispatched after the current click handling ends. A
			// context that is not an Activity is only logged.
			public void run() {
				try{
					Activity container = (Activity) PageInputForm.this.getContext();
					container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
				catch (ClassCastException e) {
					// ignore
					Log.d("AppsPlus_Widget","Cannot execute back, not an Activity: " + e);
				}
			}
		});

	}
}
