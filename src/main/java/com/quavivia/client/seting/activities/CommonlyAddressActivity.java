/*
 * Loads the addresses in initData and loads them again after every return from the editor and
 * after every successful delete. The collected addresses live in two parallel lists. `collection`
 * holds the AddressDto objects and collectionAdapter holds their display strings. Both are filled
 * in the same order, so a row position indexes both. Home and company go to their own text views,
 * with a hint shown when an address has no name.
 */
package com.quavivia.client.seting.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.AddressDto;
import com.quavivia.client.order.beans.CommonlyAddressesDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's home and company addresses and the collected ones (/passenger/addresses). A row opens
 * ChooseAddressActivity to set it (ACT_TAG 1001 home, 1002 company, 1003 collection, with the
 * collection's address_id); a long press on a collected address deletes it.
 */
public class CommonlyAddressActivity extends BaseActivity {

    /**
     * One request code serves all three kinds of edit. onActivityResult reloads on any result,
     * including a cancel, because resultCode is never checked.
     */
    private static final int REQUEST_EDIT = 1000;

    /**
     * Row i of the list shows the string built from collection.get(i). The two lists are cleared
     * and refilled together in getCommonlyAddresses, and the click handlers rely on this to map a
     * position to an address_id.
     */
    private final List<AddressDto> collection = new ArrayList<AddressDto>();
    private ArrayAdapter<String> collectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts empty and must exist before initView binds it to the list view.
        collectionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setContentView(R.layout.setting_act_commonly_address);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.commonly_address_title);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_title_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // This slide is the reverse of the one used when an editor screen opens.
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                });
        aQuery.id(R.id.ll_home_poi).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id adds no address_id extra, so the editor gets only the ACT_TAG.
                editAddress(1001, null);
            }
        });
        aQuery.id(R.id.ll_company_poi).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAddress(1002, null);
            }
        });
        aQuery.id(R.id.tv_add_collection_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAddress(1003, null);
            }
        });
        aQuery.id(R.id.lv_collection_address).adapter(collectionAdapter);
        aQuery.id(R.id.lv_collection_address).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into collection, which works
                // only because both lists share the same order.
                editAddress(1003, collection.get(position).getAddress_id());
            }
        });
        aQuery.id(R.id.lv_collection_address).getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(CommonlyAddressActivity.this)
                        .setMessage(R.string.commonly_address_delete)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position was captured when the long press happened, and the
                                // address at that position is read only when the user confirms.
                                deleteAddress(collection.get(position).getAddress_id());
                            }
                        }).show();
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the item click and open the editor.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        getCommonlyAddresses();
    }

    private void editAddress(int actTag, String addressId) {
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        intent.putExtra("ACT_TAG", actTag);
        if (addressId != null) {
            intent.putExtra("address_id", addressId);
        }
        // All edits share REQUEST_EDIT, and the editor's result is not read, only used as a signal
        // to reload.
        startActivityForResult(intent, REQUEST_EDIT);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's own request triggers a reload; other request codes pass through
        // untouched.
        if (requestCode == REQUEST_EDIT) {
            getCommonlyAddresses();
        }
    }

    private void getCommonlyAddresses() {
        loadingDialogShow(false);
        AAClientProtocol.getCommonlyAddressesTask(aQuery, CommonlyAddressesDto.class, "", new HttpCallBack<CommonlyAddressesDto>() {
            @Override
            public void onSuccess(CommonlyAddressesDto result) {
                loadingDialogDismiss();
                // showAddress also covers a null home or company address by showing the hint.
                showAddress(R.id.tv_home_poi, result.getHome_address(), R.string.commonly_address_home);
                showAddress(R.id.tv_company_poi, result.getCompany_address(), R.string.commonly_address_company);
                // Both lists are emptied before refilling, so a reload never duplicates rows.
                collection.clear();
                collectionAdapter.clear();
                // A null address_list leaves the collection empty rather than throwing.
                if (result.getAddress_list() != null) {
                    for (AddressDto address : result.getAddress_list()) {
                        collection.add(address);
                        // Each row has two lines, the name and then the detail; for example "Gym"
                        // and "No. 5 Road" give "Gym\nNo. 5 Road". String concatenation turns a
                        // null part into the text "null".
                        collectionAdapter.add(address.getName() + "\n" + address.getAddress_detail());
                    }
                }
                collectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(List<CommonlyAddressesDto> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                loadingDialogDismiss();
                // A server error shows the message the callback passes in, and the current rows
                // stay on screen.
                toastShow(CommonlyAddressActivity.this, errMsg, false);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                loadingDialogDismiss();
                // A network failure shows only the fixed net_error string.
                toastShow(CommonlyAddressActivity.this, R.string.net_error);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    /** An address with no name shows the row's hint ("set home" / "set company"). */
    private void showAddress(int textId, AddressDto address, int hintId) {
        // A name that is null or "" counts as unset. For example, a home address with name ""
        // shows the commonly_address_home hint instead.
        if (address != null && address.getName() != null && !"".equals(address.getName())) {
            aQuery.id(textId).text(address.getName());
        } else {
            aQuery.id(textId).text(hintId);
        }
    }

    private void deleteAddress(String addressId) {
        loadingDialogShow(false);
        AAClientProtocol.deleteCommonlyAdd(aQuery, Object.class, addressId, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                loadingDialogDismiss();
                // After a delete, the lists are loaded again from the server, which opens its own
                // loading dialog; the deleted row is not removed locally.
                getCommonlyAddresses();
            }

            @Override
            public void onSuccess(List<Object> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                loadingDialogDismiss();
                toastShow(CommonlyAddressActivity.this, errMsg, false);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                loadingDialogDismiss();
                toastShow(CommonlyAddressActivity.this, R.string.net_error);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }
}
