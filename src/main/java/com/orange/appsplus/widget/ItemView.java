package com.orange.appsplus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.Appli;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.util.ImageDisplayInterface;
import com.orange.appsplus.util.ImageInfo;
import com.orange.appsplus.util.MemoryTools;
import com.orange.appsplus.util.NetworkTools;

/**
 * Class that manages the views. There are several types of views, depending on
 * the type of element to display. Thus, to a certain type of element a specific
 * view is associated.
 */
final class ItemView extends LinearLayout implements ImageDisplayInterface {
	/**
	 * Element associated
	 */
	private Element mItem;

	/**
	 * Item id or name
	 * 
	 * @see #getIdentifier()
	 */
	private String mIdentifier;
	
	/** Image placeholder of the icon*/
	private ImageView mIcon;
	
	/**
	 * The same drawable serves both pressed and normal states. Only the color filter on the image
	 * changes with the press.
	 */
	class PressedEffectStateListDrawable extends StateListDrawable
    {
        private ImageView image;

        public PressedEffectStateListDrawable(Drawable drawable, ImageView image)
        {
            this.image = image;
            // The pressed entry must come before the empty state set, because an empty set matches
            // any state and StateListDrawable uses the first match.
            addState(new int[]{ android.R.attr.state_pressed }, drawable);
            addState(new int[]{}, drawable);
        }

        @Override
        protected boolean onStateChange(int[] states)
        {
            boolean isStatePressedInArray = false;
            for (int state : states)
            {
                if (state == android.R.attr.state_pressed)
                {
                    isStatePressedInArray = true;
                }

            }
            if (image != null)
            {
                if (isStatePressedInArray)
                {
                    // The tint colors come from the default theme, not from any page context.
                    image.setColorFilter(getResources().getColor(AppsPlusTheme.getDefault().getHighlightIconsColor()));
                }
                else
                {
                    image.setColorFilter(getResources().getColor(AppsPlusTheme.getDefault().getDefaultIconsColor()));
                }
            }

            // Calling super keeps the normal state selection of the drawable.
            return super.onStateChange(states);

        }

        @Override
        public boolean isStateful()
        {
            // Returning true makes the framework deliver state changes to onStateChange.
            return true;
        }
    }

	/**
	 * Constructor of an item from the element. The type of view is associated
	 * according to that of the element.
	 * <p>
	 * Find and index views
	 * 
	 * @param pContext
	 *            The context of the application
	 * @param pItem
	 *            The element represented
	 * @throws CatalogException
	 */
	public ItemView(final PageContext pContext, Element pItem) throws CatalogException {
		super(pContext.getAndroidContext());
		// Inflate the basic layout.
		LayoutInflater.from(pContext.getAndroidContext()).inflate(R.layout.appsplus_item_element,
																	this, true);
        if (pItem == null) {
			throw new CatalogException("Null parameter");
		}
        // Set the background
        if (pItem.isHighlighted()) {
            this.setBackgroundResource(pContext.getAppsPlusTheme().getHighlightItemBackground());
        } else {
        	this.setBackgroundResource(pContext.getAppsPlusTheme().getItemBackground());
        }
        
		// Instance of the item handle by this view.
		mItem = pItem;
		mIdentifier = pItem.getId();
		
		// These element types are refused. Every other type is laid out as a single row.
		if (   pItem.getType() == Element.ElementTypes.COVERFLOW
            || pItem.getType() == Element.ElementTypes.SIDE_BY_SIDE
            || pItem.getType() == Element.ElementTypes.NAMED_LIST
		    || pItem.getType() == Element.ElementTypes.UNKNOWN) 
		{
			throw new CatalogException(
					"Class \"ItemView\" cannot use an element of type "
							+ pItem.getType());
		} else {
			setupViews( pContext, pItem ); 
		}
	}
    
    /**
     * Constructor for generic items
     * @param pContext
     * @param pItem
     * @throws CatalogException
     */
    public ItemView(Context pContext, String pItem) throws CatalogException {
        super(pContext);
        // Inflate the basic layout.
        LayoutInflater.from(pContext).inflate(R.layout.appsplus_item_element, this, true);
        // Apply the right background color
        this.setBackgroundResource(AppsPlusTheme.getDefault().getItemBackground());
        // An empty string is refused as well as null.
        if (TextUtils.isEmpty(pItem)) {
            throw new CatalogException("Null parameter");
        } else {
            mIdentifier = pItem;
            setupViews(pItem);
        }    
    }
    
	/**
	 * Return the identifier of the item represented
	 * 
	 * @return The identifier of the item
	 */
	/*package*/String getIdentifier() {
		// mItem is null only when the view was built from a plain string.
		return mItem == null ? mIdentifier : mItem.getId();
	}

    /**
     * Returns the name of the item represented
     *
     * @return The name of the item
     */
    /*package*/String getName() {
        return mItem == null ? mIdentifier : mItem.getName() ;
    }
    
    /** {@inheritDoc} */
    @Override
    public void displayImage(ImageInfo pImage, Bitmap pBitmap) {
        // This is the view passed in ImageInfo, which setupViews sets to mIcon.
        ImageView imageView = (ImageView)pImage.getDestinationView();
		if (pBitmap != null) {
			// Check if the icon is a monochrome
            // Store the Bitmap with transparency (Grey) (convert to a mutable bitmap
            if (AppsPlusTheme.getDefault().isIconsHighlightEnabled() && isGreyMonochrome(pBitmap)) {
                // we need to convert the image to argb8888 since it was probably argb565
                // (or whatever), so it is not mutable.
                PressedEffectStateListDrawable stateDrawable = new PressedEffectStateListDrawable(
                        new BitmapDrawable(getResources(), pBitmap.copy(Bitmap.Config.ARGB_8888, true)), mIcon);
                imageView.setImageDrawable(stateDrawable);
            } else {
                mIcon.setImageBitmap(pBitmap);
            }
		} else {
			// A failed load falls back to the default icon.
			mIcon.setImageResource(R.drawable.appsplus_default_icon);
		}
    }
    
	/**
    * Check if the opaque pixels of the image are all grey with a narrow range of shades
    * @param pBitmap the bitmap to check
    * @return true if the bitmap is a grey monochrome
    */
    private boolean isGreyMonochrome (Bitmap pBitmap)
    {
        // This is the largest allowed spread of grey levels. Greys 100 and 118 pass (18 ≤ 20);
        // greys 100 and 125 fail.
        final int threshold = 20;
        int bmHeight = pBitmap.getHeight();
        int bmWidth = pBitmap.getWidth();
        int maxR =-1, minR =-1, maxG =-1, minG =-1, maxB =-1, minB =-1; 
        // Every pixel is read with getPixel, but the scan stops at the first counted pixel that is
        // not grey.
        for (int w = 0; w < bmWidth; w++)
            for (int h = 0; h < bmHeight; h++)
            {
                int pixel = pBitmap.getPixel(w, h);
                
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                
                // Pixels with alpha of 10 or less are ignored. An image with no counted pixel
                // keeps all values at -1 and returns true.
                if (alpha > 10) {
                    // The first counted grey pixel seeds the range.
                    if (minR == -1 && red == green && green == blue) {
                        // firstPixel
                        minR = red; 
                        minG = green; 
                        minB = blue; 
                        
                        maxR = red;
                        maxG = green; 
                        maxB = blue;
                    } else if (red == green && green == blue)
                    {
                        
                        // update grey values
                        minR = Math.min(minR, red);
                        maxR = Math.max(maxR, red);
                        minG = Math.min(minG, green);
                        maxG = Math.max(maxG, green);
                        minB = Math.min(minB, blue);
                        maxB = Math.max(maxB, blue);
                    }
                    else {
                        return false;
                    }
                }                
                
            }
        
        // For grey pixels the three channels are equal, so the three ranges match.
        return (maxR-minR) <= threshold && (maxG-minG) <= threshold && (maxB-minB) <= threshold ;
    }
	
	/**
	 * Prepare the view for {@link com.orange.appsplus.catalog.Element}
	 * <p>
	 * Load and set the icon
	 * <p>
	 * Set texts
	 * <p>
	 * Caption is displayed if available. Most cases shall be associated with
	 * Application.
	 * 
	 * @param pItem
	 *            The element to represent
	 */
	private void setupViews(PageContext pContext, Element pItem) {
        
		if (!TextUtils.isEmpty(pItem.getIconUrl()))
		{
			// mIcon is set only when an icon URL exists; displayImage relies on it being set.
			mIcon = (ImageView) findViewById(R.id.item_element_icon);
			
			Bitmap pBitmap = null;
			if (pContext.getImageLoader() != null) {
			    ImageInfo image = new ImageInfo (null, pItem.getIconUrl(),mIcon);
			    // The loader may return null here; the bitmap then arrives later through
			    // displayImage.
			    pBitmap = pContext.getImageLoader().load(image);
			} else {
				pBitmap = NetworkTools.downloadImage(pItem.getIconUrl());
			}
			
			if (pBitmap == null)
			{
                mIcon.setImageResource(R.drawable.appsplus_default_icon);
			}
			else
			{				
				// Check if the icon is a monochrome
			    // Store the Bitmap with transparency (Grey) (convert to a mutable bitmap
				if (AppsPlusTheme.getDefault().isIconsHighlightEnabled() && isGreyMonochrome(pBitmap)) {
					// we need to convert the image to argb8888 since it was probably argb565 (or whatever), so it is not mutable.
					PressedEffectStateListDrawable stateDrawable = new PressedEffectStateListDrawable(
                            new BitmapDrawable(getResources(), pBitmap.copy(Bitmap.Config.ARGB_8888, true)), mIcon);
					mIcon.setImageDrawable(stateDrawable);
				} else {
			        mIcon.setImageBitmap(pBitmap);
				}
			}
			
			// Both width and height use the width dimension, so the icon is square.
			mIcon.getLayoutParams().width = getResources()
                                        .getDimensionPixelSize(R.dimen.appsplus_list_icon_width);
            mIcon.getLayoutParams().height = getResources()
                                    .getDimensionPixelSize(R.dimen.appsplus_list_icon_width);
            // The row's pressed state reaches the icon's drawable, which drives the tint in
            // PressedEffectStateListDrawable.
            mIcon.setDuplicateParentStateEnabled(true);
            mIcon.setVisibility(View.VISIBLE);
		}
	
        TextView name  = (TextView) findViewById(R.id.item_element_name);
        TextView desc = (TextView) findViewById(R.id.item_element_desc);
        // Without a description the name may wrap to two lines; with one, the name stays on a
        // single line.
        if (TextUtils.isEmpty(pItem.getDescription())) {
            desc.setVisibility(View.GONE);
            name.setMaxLines(2);
        } else {
            name.setSingleLine();
            desc.setText(pItem.getDescription());
        }
        
        name.setText(pItem.getName());
        
        // A value of 0 means the theme sets no highlight text color.
        if (pItem.isHighlighted() && pContext.getAppsPlusTheme().getHighlightItemTextColor()!=0)
        {
            int titleColorid = pContext.getAppsPlusTheme().getHighlightItemTextColor();
            // Apply the highlight text color to both the name and the description
            try
            {
                name.setTextColor(this.getResources().getColorStateList(titleColorid));
                desc.setTextColor(this.getResources().getColorStateList(titleColorid));
            }
            catch (Resources.NotFoundException e) { /* No theme or default color */ }
        }

		// If the element is an application, its price should be added if any
		if (pItem.getType() == Element.ElementTypes.APPLICATION) {
			// This cast relies on APPLICATION elements being Appli instances.
			Appli app = (Appli) pItem;
			TextView priceView = (TextView) findViewById(R.id.item_element_price);
			// An installed application shows the installed label instead of its price.
			if (MemoryTools.isApplicationInstalled(this.getContext(), app.getPackageName())) {
				priceView.setText(R.string.appsplus_msg_installed);
				priceView.setVisibility(View.VISIBLE);			
			} else {
			    String price = app.getPrice();
			    if (!TextUtils.isEmpty(price)) {
				    priceView.setText(price);
					priceView.setVisibility(View.VISIBLE);
                }
			}
			// Right padding on the name keeps room for the price label.
			if (priceView.getVisibility() == View.VISIBLE) {
			    name.setPadding(0, 0, 
			            this.getResources().getDimensionPixelOffset(R.dimen.appsplus_price_max_width), 0);
            }
		}
	}
	
	/**
	 * Fill up the view for a generic Descriptor
	 * <p>
	 * The name's descriptor is set.
	 * 
	 * @param pItem The name's descriptor
	 */
	private void setupViews(String pItem) {
	    ((TextView) findViewById(R.id.item_element_name)).setText(pItem);
	    // A string-only item has no description line.
	    findViewById(R.id.item_element_desc).setVisibility(View.GONE);
	}
}
