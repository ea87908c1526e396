package com.orange.myorange.myaccount.options;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.data.FieldsData;
import com.orange.myorange.util.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds one input row per field description inside a parent layout and tracks whether every row
 * passes validation. It listens to the editor actions and text changes of each text box it creates
 * and reports the combined result to an IFieldsCheckedListener.
 */
public class MyFieldsManager implements TextView.OnEditorActionListener, TextWatcher {
    
    private static final String TAG = "MyFieldsManager";
    private List<View> views = new ArrayList<View>();
    private List<Field> listOfFields = new ArrayList<Field>();
    private IFieldsCheckedListener listener;
    private PatternValidator patternValidator = new PatternValidator();
    /**
     * Result of the last validity check. The Done key reads this cached value instead of checking
     * again.
     */
    private boolean areAllFieldsValid;

    private final Context mContext;
    private ViewGroup parentView;
    /**
     * Extra bottom padding, in pixels, added to rows whose field asks for a separator.
     */
    private final int SEPARATOR_HEIGHT;

    /**
     * Get a list of field types, generate the corresponding views and add them to the
     * given parent view
     *
     * @param context activity context
     * @param fields list of fields
     * @param root layout that will contain the fields
     */
    public MyFieldsManager(final Context context, final List<FieldsData> fields,
            final ViewGroup root, final IFieldsCheckedListener listener) {

        SEPARATOR_HEIGHT = 10;
        areAllFieldsValid = false;
        mContext = context;
        // With null fields nothing is inflated, listOfFields stays empty, and parentView and
        // listener stay null.
        if (fields == null) {
            MyLog.e(TAG, "fields is null, exiting...");
        } else {
            // Filling parent view
            parentView = root;
            // The list must be filled before the loop, because isLastElement compares positions
            // against its size to choose between the Next and Done keys.
            fillListOfFields(fields);
            // Construct One UI per field of type
            for (int i = 0; i < listOfFields.size(); i++) {
                final Field field = listOfFields.get(i);
                // Inflate view
                View fieldView = LayoutInflater.from(context)
                        .inflate(R.layout.myaccount_options_confirm_field_text, null);
                final EditText editView = (EditText) fieldView.findViewById(R.id.text);
                final Button dropdownView = (Button) fieldView.findViewById(R.id.spinner);
                final TextView exampleView = (TextView) fieldView.findViewById(R.id.example);
                // Only simpleText, checkText and simpleNumber get a text box, compared ignoring
                // case. Any other type is treated as a dropdown that picks from possibleValues.
                if (field.fieldData.type.equalsIgnoreCase("simpleText")
                        || field.fieldData.type.equalsIgnoreCase("checkText")
                        || field.fieldData.type.equalsIgnoreCase("simpleNumber")) {
                    // Only the first prefilled value is used. A null or empty list leaves the box
                    // blank.
                    if (field.fieldData.prefilledValues != null
                            && field.fieldData.prefilledValues.size() > 0) {
                        editView.setText(field.fieldData.prefilledValues.get(0));
                    }
                    // A maxChars of zero or less means no length limit.
                    if (field.fieldData.maxChars > 0) {
                        editView.setFilters(new InputFilter[] {
                                new InputFilter.LengthFilter(field.fieldData.maxChars)
                        });
                    }
                    editView.setTag(field.fieldData.name);
                    // This comparison is exact and case-sensitive, unlike the type checks.
                    if (field.fieldData.name.equals("e-mail")) {
                        editView.setHint(context.getString(R.string.option_enter_email_hint));
                    } else if (!TextUtils.isEmpty(field.fieldData.hint)) {
                        editView.setHint(field.fieldData.hint);
                    } else {
                        editView.setHint(context.getString(R.string.option_enter_hint,
                                field.fieldData.name));
                    }

                    if(!TextUtils.isEmpty(field.fieldData.example)) {
                        exampleView.setText(field.fieldData.example);
                        exampleView.setVisibility(View.VISIBLE);
                    }

                    // The manager is both the editor listener and the text watcher of every box,
                    // so an edit in any box revalidates all fields.
                    editView.setOnEditorActionListener(this);
                    if (field.fieldData.type.equalsIgnoreCase("simpleNumber")) {
                        // This shows a phone keypad. The typed text is still checked only by the
                        // field's validation pattern.
                        editView.setRawInputType(InputType.TYPE_CLASS_PHONE);
                    }
                    editView.addTextChangedListener(this);
                    editView.setEnabled(true);
                    // Set focus on the first editView
                    if (i == 0) {
                        editView.requestFocus();
                    }
                    // isContentValid reads this view. Dropdown fields keep view null.
                    field.view = editView;
                    if (field.fieldData.type.equalsIgnoreCase("simpleText")
                            && field.fieldData.separator) {
                        fieldView.setPadding(fieldView.getPaddingLeft(), fieldView.getPaddingTop(),
                                fieldView.getPaddingRight(), fieldView.getPaddingBottom() +
                                        SEPARATOR_HEIGHT);

                    }
                } else {
                    // Dropdown branch: the inflated text box is hidden, and the button opens a
                    // single-choice list dialog.
                    editView.setVisibility(View.GONE);
                    dropdownView.setVisibility(View.VISIBLE);
                    dropdownView.setTag(field.fieldData.name);
                    dropdownView.setText(field.fieldData.hint);
                    final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    // The dialog is neither cancelable nor dismissed automatically, so it closes
                    // only when an item is picked.
                    builder.setCancelable(false);
                    builder.setTitle(field.fieldData.hint);
                    builder.setDismissAutomatic(false);
                    final View listViewLayout = LayoutInflater.from(mContext).inflate(R.layout
                            .dialog_list, null);
                    final ListView listView = (ListView) listViewLayout.findViewById(android.R.id
                            .list);
                    builder.setContentView(listViewLayout);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    final CustomDialog dialog = builder.create();
                    final MyDropDownListAdapter adapter = new MyDropDownListAdapter(mContext,
                            field.fieldData.possibleValues);
                    listView.setAdapter(adapter);
                    // The adapter is stored under a second tag key, which leaves the plain tag for
                    // the field name.
                    dropdownView.setTag(R.id.additionalInfo, adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
                            // The value is written into the field data before revalidating,
                            // because a dropdown is valid only when its value is non-empty.
                            field.fieldData.value = field.fieldData.possibleValues.get(position);
                            checkFieldsValidity();
                            dropdownView.setText(field.fieldData.value);
                            dialog.dismiss();
                            adapter.setSelectedPos(position);
                        }
                    });

                    dropdownView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.show();
                        }
                    });
                }
                views.add(fieldView);
                // A checkText field adds a confirmation row right after its main row. The
                // confirmation box's tag holds the main EditText rather than a name.
                if (field.fieldData.type.equalsIgnoreCase("checkText")) {
                    View checkFieldView = LayoutInflater.from(context).inflate(R.layout
                            .myaccount_options_confirm_field_text, null);
                    EditText checkEditView = (EditText) checkFieldView.findViewById(R.id.text);
                    if (field.fieldData.maxChars > 0) {
                        checkEditView.setFilters(new InputFilter[] {
                                new InputFilter.LengthFilter(field.fieldData.maxChars)
                        });
                    }
                    checkEditView.setOnEditorActionListener(this);
                    checkEditView.setTag(editView);
                    // disable copy/paste on the confirmation field
                    checkEditView.setLongClickable(false);
                    checkEditView.addTextChangedListener(this);
                    if (field.fieldData.separator) {
                        checkFieldView.setPadding(checkFieldView.getPaddingLeft(),
                                checkFieldView.getPaddingTop(),
                                checkFieldView.getPaddingRight(), checkFieldView.getPaddingBottom() +
                                        SEPARATOR_HEIGHT);
                    }
                    field.checkView = checkEditView;
                    views.add(checkFieldView);
                    if (field.fieldData.name.equals("e-mail")) {
                        checkEditView.setHint(context.getString(R.string.option_confirm_email_hint));
                    } else {
                        checkEditView.setHint(context.getString(R.string.option_confirm_hint,
                                field.fieldData.name));
                    }
                    // Manage keyboard buttons - case check text field
                    editView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    if (this.isLastElement(i)) {
                        // Last EditText tag is Done
                        checkEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        checkEditView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }
                // Manage keyboard buttons - case text field
                else if (this.isLastElement(i)) {
                    // Button tag is Done
                    editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    // Case EditText tag is Next
                    editView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }

            // Rows are added in the order of views: each field row, followed by its confirmation
            // row if it has one.
            fillParentView(parentView);
            this.listener = listener;
            // Prefilled values are checked once, since no text change reports them.
            checkFieldsValidity();
        }
    }
    
    /**
     * set Listener to listen field validation or not
     * @param listener
     */
    public void setOnFieldsCheckedListener(final IFieldsCheckedListener listener){
        // Replaces the listener given to the constructor. checkFieldsValidity always calls the
        // current one.
        this.listener = listener;
    }

    /**
     * Add one view for each generated view to the parent fragment
     *
     * @param root ViewGroup root fragment
     */
    private void fillParentView(ViewGroup root) {
        for (final View view : views) {
            root.addView(view);
        }
        root.invalidate();
    }

    /**
     * Determine if the position in the list is the last or not
     * @param position position in the list
     * @return True or False
     */
    private boolean isLastElement(int position) {
        // Position indexes listOfFields, not views. A checkText field adds two views but counts as
        // one position.
        return (position == listOfFields.size() - 1);
    }

    /**
     * Check if the content of each field is correct
     * @return True or False
     */
    public boolean areAllFieldsValid() {
        // &= evaluates every field instead of stopping at the first failure. Each text field
        // therefore copies its text into its data on every check.
        boolean result = true;
        for (final Field field : listOfFields) {
            result &= field.isContentValid();
        }
        return result;
    }

    /**
     * Filling the list of Option field for business logic
     * @param datas Options data
     */
    private void fillListOfFields(final List<FieldsData> datas) {
        // Null or empty input leaves the list empty, so the constructor builds no rows.
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (final FieldsData fieldsToFillData : datas) {
            listOfFields.add(new Field(fieldsToFillData));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

        // Focus is cleared for every action. Returning false leaves the key's default handling in
        // place.
        v.clearFocus();
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            MyLog.i(TAG, "Action done");
            // The check uses the flag cached by the first check, the last text change or dropdown
            // pick, not a fresh check.
            if (!areAllFieldsValid) {
                final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle(R.string.option_confirm_incorrect_fields_title);
                builder.setMessage(R.string.option_confirm_incorrect_fields_content);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
        }
        return false;
    }

    public List<Field> getListOfFields() {
        return listOfFields;
    }

    /**
     * Links one field description to the views built for it. view is the main text box, and
     * checkView is the confirmation box of a checkText field.
     */
    public class Field {

        /**
         * Fields Data
         */
        private FieldsData fieldData;

        /**
         * First EditText view
         */
        private EditText view;

        /**
         * Second EditText view with text check
         */
        private EditText checkView;

        public Field(final FieldsData fieldsToFillData) {
            fieldData = fieldsToFillData;
        }

        /**
         * Check if the field content is valid
         *
         * @return True or False
         */
        public boolean isContentValid() {

            boolean result = true;

            // A dropdown is valid once a non-empty value has been picked.
            if (fieldData.type.equalsIgnoreCase("dropdownList")) {
                if (TextUtils.isEmpty(fieldData.value)) {
                    result = false;
                }
            } else if (fieldData.type.equalsIgnoreCase("simpleText")
                    || fieldData.type.equalsIgnoreCase("simpleNumber")) {
                // The box text is copied into fieldData.value on every check, so the data sent
                // later matches the screen.
                final String fieldValue = view.getText().toString();
                fieldData.value = fieldValue;
                boolean isNotEmpty = !TextUtils.isEmpty(fieldValue);
                boolean isValid = isValidField(fieldValue, fieldData.validation);
                result = isNotEmpty && isValid;
            } else {
                if (view == null || checkView == null) {
                    result = false;
                } else {
                    final String text = view.getText().toString();
                    final String text2 = checkView.getText().toString();
                    fieldData.value = text2;
                    boolean isNotEmpty = !TextUtils.isEmpty(text2);
                    boolean isValid = isValidField(text2, fieldData.validation);
                    boolean isIdentical = areFieldIdentical(text, text2);
                    result = isNotEmpty && isValid && isIdentical;
                }
            }
            return result;
        }

        /**
         * Check field value against his regex pattern
         * @param value value to check
         * @param pattern pattern to apply
         * @return True or False
         */
        private boolean isValidField(final String value, final String pattern) {
            // A null or empty pattern accepts any value, including empty text.
            if (TextUtils.isEmpty(pattern)) {
                return true;
            }

            return patternValidator.validate(value, pattern);
        }

        /**
         * Check if the two fields are identical
         * @param text value of first edit view
         * @param text2 value of second edit view
         * @return True or False
         */
        private boolean areFieldIdentical(final String text, final String text2) {
            return text.equalsIgnoreCase(text2);
        }

        /**
         * Get field value
         * @return Text value
         */
        public String getValue() {
            // Only text fields have a view. For a dropdown field, view is null.
            return view.getText().toString();
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
        // DO NOTHING
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        // DO NOTHING
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Runs after every edit in any box. It revalidates all fields and notifies the listener
        // each time, even when the result has not changed.
        checkFieldsValidity();
    }

    /**
     * check if all fields are valid
     */
    private void checkFieldsValidity() {
        // This also refreshes the cached flag that the Done key reads.
        areAllFieldsValid = areAllFieldsValid();
        if (areAllFieldsValid) {
            listener.onFieldsValid();
        } else {
            listener.onFieldsInvalid();
        }
    }

    /**
     * Validator to compare field with the given pattern
     */
    public class PatternValidator {
        
        private Matcher matcher;

        /**
         * Check field regex against pattern
         * @param value field
         * @param ptn pattern
         * @return True or False
         */
        public boolean validate(final String value, final String ptn) {

            // The pattern is compiled on every call. matches() requires the whole value to match,
            // so "[0-9]{4}" accepts "1234" but not "12345".
            final Pattern pattern = Pattern.compile(ptn);
            matcher = pattern.matcher(value);
            return matcher.matches();

        }
    }

    /**
     * Listener notified when the fields become valid or invalid
     */
    public interface IFieldsCheckedListener {
        public void onFieldsValid();
        public void onFieldsInvalid();
    }

    /**
     * Generic interface when a field value changes
     */
    public interface IFieldChangeListener {
        public void onFieldValueChanged(final String value);
    }
}
