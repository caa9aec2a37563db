/*
 * Wires the invoice-details activity to its layout. bind looks up each view by id, casts it to the
 * field's type and assigns it, then attaches click handlers for exit, area selection and the next
 * button. Each lookup uses findRequiredView, so a layout missing any of these ids fails at bind
 * time with the quoted description rather than leaving a null field. unbind clears the same field
 * references afterwards, but the click listeners stay on the views.
 */
package com.quavivia.client.account.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivia.client.R;
import com.quavivia.client.order.view.RejectEmojiEditText;

public class InvoiceInfoFillInActivity$$ViewBinder<T extends com.quavivia.client.account.view.activity.InvoiceInfoFillInActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view serves both the field and the exit handler, so the listener is set before view
    // is reassigned to the next id.
    view = finder.findRequiredView(source, R.id.common_btn_exit, "field 'commonBtnExit' and method 'exit'");
    target.commonBtnExit = finder.castView(view, R.id.common_btn_exit, "field 'commonBtnExit'");
    // Debouncing listeners drop a click that arrives shortly after another debounced click, so a
    // fast double tap on exit or area fires only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.exit();
      }
    });
    // Plain View fields such as the title lines need no cast and are assigned directly.
    view = finder.findRequiredView(source, R.id.common_title_line, "field 'commonTitleLine'");
    target.commonTitleLine = view;
    view = finder.findRequiredView(source, R.id.common_text_title, "field 'commonTextTitle'");
    target.commonTextTitle = finder.castView(view, R.id.common_text_title, "field 'commonTextTitle'");
    view = finder.findRequiredView(source, R.id.common_text_right, "field 'commonTextRight'");
    target.commonTextRight = finder.castView(view, R.id.common_text_right, "field 'commonTextRight'");
    view = finder.findRequiredView(source, R.id.common_title_bottom_line, "field 'commonTitleBottomLine'");
    target.commonTitleBottomLine = view;
    view = finder.findRequiredView(source, R.id.common_btn_right, "field 'commonBtnRight'");
    target.commonBtnRight = finder.castView(view, R.id.common_btn_right, "field 'commonBtnRight'");
    view = finder.findRequiredView(source, R.id.edit_value, "field 'editValue'");
    target.editValue = finder.castView(view, R.id.edit_value, "field 'editValue'");
    view = finder.findRequiredView(source, R.id.value_notice, "field 'valueNotice'");
    target.valueNotice = finder.castView(view, R.id.value_notice, "field 'valueNotice'");
    view = finder.findRequiredView(source, R.id.edit_title, "field 'editTitle'");
    target.editTitle = finder.castView(view, R.id.edit_title, "field 'editTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.edit_addressee, "field 'editAddressee'");
    target.editAddressee = finder.castView(view, R.id.edit_addressee, "field 'editAddressee'");
    view = finder.findRequiredView(source, R.id.edit_tel, "field 'editTel'");
    target.editTel = finder.castView(view, R.id.edit_tel, "field 'editTel'");
    // The area text view is both a displayed field and the trigger for choosing an area.
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'chooseArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.chooseArea();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_address, "field 'editAddress'");
    target.editAddress = finder.castView(view, R.id.edit_address, "field 'editAddress'");
    view = finder.findRequiredView(source, R.id.edit_zipcode, "field 'editZipcode'");
    target.editZipcode = finder.castView(view, R.id.edit_zipcode, "field 'editZipcode'");
    view = finder.findRequiredView(source, R.id.tv_invoice_notice, "field 'tvInvoiceNotice'");
    target.tvInvoiceNotice = finder.castView(view, R.id.tv_invoice_notice, "field 'tvInvoiceNotice'");
    // The next button is bound only for its click handler. No field holds it, which is why unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'next'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.next();
      }
    });
  }

  /**
   * Nulls each field set in bind, in the same order, so the activity no longer holds its views;
   * listeners attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.commonBtnExit = null;
    target.commonTitleLine = null;
    target.commonTextTitle = null;
    target.commonTextRight = null;
    target.commonTitleBottomLine = null;
    target.commonBtnRight = null;
    target.editValue = null;
    target.valueNotice = null;
    target.editTitle = null;
    target.tvTitle = null;
    target.tvType = null;
    target.editAddressee = null;
    target.editTel = null;
    target.tvArea = null;
    target.editAddress = null;
    target.editZipcode = null;
    target.tvInvoiceNotice = null;
  }
}
