/*
 * Lets the user choose a passenger name and phone number for an order and hands them back to the
 * calling activity. On creation it reads the cached service configuration for the area-code list.
 * It prefills the fields from stored profile values and starts a server task that loads saved
 * passenger contacts into the list, where a tap copies that entry into the fields. The contact row
 * opens the system contact picker, and onActivityResult reads the chosen contact's numbers,
 * filling the fields directly or through a chooser dialog. The confirm button validates the fields
 * and returns name, cc type, area code and phone.
 */
package com.quavivia.client.view.order;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.DContact;
import com.quavivia.client.dto.PhoneDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.ContactAdapter;
import com.quavivia.client.view.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is shared between the click handlers, the picker result and the server callback,
 * all of which write the same two EditTexts.
 */
public class ContactOnceActivity extends BaseActivity {

    private ImageButton imageBtn_left;
    private String username;
    /**
     * Ends up holding the last formatted number read from the phone cursor, which is exactly the
     * one shown when the contact has a single number.
     */
    private String usernumber;
    private EditText edit_linkMan,edit_phone;
    private RelativeLayout layout_linkman;
    Cursor cursor;
    private ListView listview;
    private ProgressDialog dialog;
    /**
     * Server contacts in the same order as the adapter rows; null until a successful response with
     * a non-empty contact_list.
     */
    List<DContact> list;
    private ContactAdapter adapter;
    private ShareFavors share;
    private ServiceAllDto allDto;
    /**
     * Starts at 1 and changes only when the checkbox is toggled; sent back as the "cc" extra.
     */
    private int ccType=1;
    private Spinner spinner;
    SpinnerAdapter spinnerAdapter;
    List<PhoneDto> phoneDtos;
    /**
     * Area code of the current spinner entry; stays null until the spinner reports a selection,
     * and is returned under "area".
     */
    String phoneTitle;
    /**
     * Set to false as soon as one phone row is read for the picked contact.
     */
    boolean noPhone=true;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_once);
        share=ShareFavors.getInstance();
        // The "service" object is expected to be cached already; its area-code list must be loaded
        // before findViews builds the spinner adapter from it.
        allDto=(ServiceAllDto) share.getObjBySharedPreferences("service");
        phoneDtos=allDto.getTel_area_code();
        // initDialog must run before getData, which calls dialogShow, and findViews before
        // setListeners, which attaches to the views it finds.
        initDialog(this);
        findViews();
        setListeners();
        getData();
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MobclickAgent.onEvent(ContactOnceActivity.this, "2302");
                // Positions match list because onSuccess hands this same list to the adapter.
                edit_linkMan.setText(list.get(position).getName());
                edit_phone.setText(list.get(position).getPhone());
            }
        });
        // Stored profile values are only defaults; a later list tap or contact pick overwrites
        // them.
        edit_phone.setText(share.get("phone"));
        edit_linkMan.setText(share.get("real_name"));
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * The dialog cannot be cancelled, and its key listener consumes the search key by returning
     * true, so only dialogDimss closes it.
     */
    public void initDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("loading...");
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示加载图标
     */
    public void dialogShow() {
        // The guard keeps a second call from showing the dialog again; initDialog must have run
        // first.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭加载图标
     */
    public void dialogDimss() {
        // Called from every callback path so the loading dialog closes on success and on both
        // failure kinds.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /* (non-Javadoc)
     * @see com.quavivia.client.view.BaseActivity#findViews()
     */
    @Override
    protected void findViews() {
        spinner=(Spinner) findViewById(R.id.spinner);
        spinnerAdapter=new SpinnerAdapter(this, phoneDtos);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stores the code of the selected area entry, not its label.
                phoneTitle=phoneDtos.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        imageBtn_left=(ImageButton) findViewById(R.id.imageBtn_left);
        layout_linkman=(RelativeLayout) findViewById(R.id.layout_linkman);
        edit_linkMan=(EditText) findViewById(R.id.edit_linkMan);
        edit_phone=(EditText) findViewById(R.id.edit_phone);
        listview=(ListView) findViewById(R.id.list);
        adapter=new ContactAdapter(this);
        listview.setAdapter(adapter);
        CheckBox cb=(CheckBox) findViewById(R.id.cb);
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                MobclickAgent.onEvent(ContactOnceActivity.this, "2303");
                // Checked gives 1, unchecked gives 2.
                if (isChecked) {
                    ccType=1;
                }else {
                    ccType=2;
                }

            }
        });
    }

    private void getData() {
        dialogShow();
        // The stored user token identifies the account; the response is handled by CallBack on
        // success, task error or network error.
        TaskInfo.startPassengerContactsTask(ShareFavors.getInstance().get("user_token"), new CallBack());
    }

    /* (non-Javadoc)
     * @see com.quavivia.client.view.BaseActivity#setListeners()
     */
    @Override
    protected void setListeners() {
        // The activity itself is the listener, so onClick dispatches all four views by id.
        imageBtn_left.setOnClickListener(this);
        layout_linkman.setOnClickListener(this);
        findViewById(R.id.imageBtn_left1).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.layout_linkman:
                MobclickAgent.onEvent(ContactOnceActivity.this, "2301");
                try {
                    // Request code 10 is the one onActivityResult checks; if no app handles the
                    // pick action, the exception path shows a toast instead.
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(Contacts.CONTENT_URI);
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.no_can_contact), 1).show();
                }

                break;
            case R.id.imageBtn_left:
                finish();
                break;
            case R.id.tv_title:
                finish();
                break;
            case R.id.imageBtn_left1:
                // Both trimmed fields must be non-empty, and the phone must have at least 6
                // characters, so "12345" is rejected and "123456" passes; each failure shows a
                // toast and stays on the screen.
                if (edit_linkMan.getText().toString().trim()==null||"".equals(edit_linkMan.getText().toString().trim())||
                        edit_phone.getText().toString().trim()==null || "".equals(edit_phone.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.edit_people_phone), 1).show();
                    break;
                }else if (edit_phone.getText().toString().trim().length()<6) {
                    Toast.makeText(getApplicationContext(), getString(R.string.psd_long_test), 0).show();
                    break;
                }else {
                    intent.putExtra("name", edit_linkMan.getText().toString().trim());
                    // Converts the int to text, for example 2 becomes "2".
                    intent.putExtra("cc", ccType+"");
                    intent.putExtra("area", phoneTitle);
                    intent.putExtra("phone", edit_phone.getText().toString().trim());
                    // The caller must match result code 1761, not RESULT_OK, to read these extras.
                    setResult(1761, intent);
                    finish();
                }

                break;
            default:
                break;
        }
        // Runs after every branch, including after finish.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful pick from request 10 is handled; anything else is ignored.
            if (resultCode == RESULT_OK) {
                if (requestCode == 10) {
                   // Reset for each pick so a previous contact's state does not carry over.
                   noPhone=true;
                    ContentResolver reContentResolverol = getContentResolver();
                    Uri contactData = data.getData();
                    // The picked contact row supplies the display name and the _ID used to find
                    // its numbers.
                    cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    username = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                    // Phone rows are filtered by CONTACT_ID; each one yields a number that is
                    // formatted before being collected.
                    Cursor phone = reContentResolverol.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = " + contactId, null, null);
                    final ArrayList<String> arr = new ArrayList<String>();

                    while (phone.moveToNext()) {
                        usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                        usernumber = SomeLimit.formatPhoneNum(usernumber);
                        arr.add(usernumber);
                        noPhone=false;
                    }
                    // With no numbers, only a non-empty name is filled and the phone field is
                    // cleared.
                    if(arr.size() == 0){
                        if (username!=null&&!"".equals(username)&&noPhone) {
                            edit_linkMan.setText(username);
                            edit_phone.setText("");
                        }
                    }
                    else if(arr.size() == 1){
                        // With exactly one number, usernumber still holds it from the loop.
                        edit_linkMan.setText(username);
                        edit_phone.setText(usernumber);
                    }
                    else{
                        // With two or more numbers, a single-choice dialog titled with the name
                        // preselects the first; a tap fills name and the chosen number, then
                        // closes the dialog.
                        String[] items = new String[arr.size()];
                        for(int i = 0;i<arr.size();i++){
                            items[i] = arr.get(i);
                        }
                        Builder b = new AlertDialog.Builder(this).setTitle(username);
                        b.setSingleChoiceItems(items,0,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,int which){
                                edit_linkMan.setText(username);
                                edit_phone.setText(arr.get(which));
                                dialogInterface.dismiss();
                            }
                        });
                        b.create().show();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while reading the picked contact, such as null data or an empty cursor,
            // shows the same toast as a failed picker launch.
            Toast.makeText(this, getString(R.string.no_can_contact), 1).show();
        }


    }
    /**
     * Runs the server contact response into the list and closes the loading dialog in every
     * outcome.
     */
    class CallBack implements TaskCallBack{

        @Override
        public void onSuccess(JSONObject result) {
            try {
                // An empty array leaves the adapter and list unchanged.
                JSONArray array=(JSONArray) result.get("contact_list");
                if (array.length()!=0) {
                    list=new ArrayList<DContact>();
                    // Each array element is mapped to a DContact by JsonAPI.
                    list=JsonAPI.jsonToList(DContact.class, array);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the dialog closes even when parsing throws.
            dialogDimss();
        }

        @Override
        public void TaskExcept(String msg,int erroMsg) {
            Toast.makeText(ContactOnceActivity.this, msg, Toast.LENGTH_SHORT).show();
            dialogDimss();
        }

        @Override
        public void NetExcept() {
            Toast.makeText(ContactOnceActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            dialogDimss();
        }
    }
}
