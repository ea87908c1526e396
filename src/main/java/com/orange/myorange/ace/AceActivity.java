/*
 * Creates the hosted Fragment by reflection from the class it is given, using that class's public
 * no-argument constructor. When the launching intent carries a page ID, the fragment receives a
 * copy of all the intent extras as its arguments, and the page ID and title are then removed from
 * the intent's own extras. Any failure while doing this is logged and yields a null fragment.
 */
package com.orange.myorange.ace;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.orange.eden.util.MyLog;
import com.orange.myorange.util.ui.GenericFragmentActivity;

import java.lang.reflect.Constructor;

/*
 * Generic Activity which hosts Fragment for ACE catalog browsing
 */
public class AceActivity extends GenericFragmentActivity {
    
    public static final String INTENT_ACE_PAGE_ID    = "ace_page_id";
    public static final String INTENT_ACE_PAGE_TITLE = "ace_page_title";
    
    public static final String TAG = AceActivity.class.getName();
    
    @Override
    protected Fragment createFragment(Class<?> fragmentClass) {
        Fragment fragment = null;
        
        if (fragmentClass != null) {
            MyLog.v(TAG, " create Fragment of class" + fragmentClass.getName());
        } else {
            return null;
        }
        
        Constructor<?> ctr;
        
        try {
            if (fragmentClass != null) {
                // getConstructor only finds a public no-argument constructor; without one it
                // throws NoSuchMethodException, which the catch below turns into a null result.
                ctr = fragmentClass.getConstructor();
                fragment = (Fragment) ctr.newInstance();
                
                // Propagate page ID to Fragment if available
                Bundle extras = getIntent().getExtras();

                String pageId = (String) extras.get(INTENT_ACE_PAGE_ID);
                
                if (pageId!=null && fragment!=null) {
                    // Make page ID available from Fragment
                    ((AceFragment) fragment).setArguments((Bundle) extras.clone());
                }
                // The removal comes after the clone, so the fragment keeps the page ID and title
                // while the intent's extras lose them.
                extras.remove(INTENT_ACE_PAGE_ID);
                extras.remove(INTENT_ACE_PAGE_TITLE);
            }
        } catch (Exception e) {
            MyLog.v(TAG, "An exception occured while instanciating " + fragmentClass.getName() + " class", e);
            fragment = null;
        }
        return fragment;
    }
}
