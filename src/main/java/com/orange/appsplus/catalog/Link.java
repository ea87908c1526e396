/*
 * The command of an element, built by CatalogManager from its links array: an id, a name, and
 * parts kept in export order, each with a type and a value.
 */
package com.orange.appsplus.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * An USSD command of an element: part 0 is the command, then literal parts and parameters that
 * the user types.
 */
public class Link {

    public enum CommandPartTypes {
        RAW_CONTENT, PARAMETER, SECRET_PARAMETER
    }

    /**
     * Fixed once built, and only this package can create one.
     */
    public static class CommandPart {
        private final CommandPartTypes mType;
        private final String mValue;

        CommandPart(CommandPartTypes pType, String pValue) {
            mType = pType;
            mValue = pValue;
        }

        public CommandPartTypes getType() {
            return mType;
        }

        /**
         * The literal text, or the label of a parameter.
         */
        public String getValue() {
            return mValue;
        }
    }

    String mId;
    String mName;
    /**
     * Filled by CatalogManager; getParts returns this list itself.
     */
    final List<CommandPart> mParts = new ArrayList<CommandPart>();

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<CommandPart> getParts() {
        return mParts;
    }
}
