/*
 * Carries the invoice quota, a notice and the last used invoice details. InvoiceCheckActivity
 * receives it as a Serializable extra, limits amounts by amount and prefills its form from
 * invoice_info.
 */
package com.quavivia.client.account.beans;

import java.io.Serializable;

public class InvoiceDto implements Serializable {
    /**
     * Kept as a string, which InvoiceCheckActivity parses with BigDecimal as the highest amount
     * allowed.
     */
    private String amount;
    private String notice;
    private InvoiceInfo invoice_info;

    public String getAmount() {
        return amount;
    }

    public String getNotice() {
        return notice;
    }

    public InvoiceInfo getInvoice_info() {
        return invoice_info;
    }

    /**
     * The invoice details last used, offered to fill in the form again.
     */
    public static class InvoiceInfo implements Serializable {
        private String title;
        /**
         * Compared with the ids of the fetched invoice types to show the matching name.
         */
        private String invoice_type;
        private String user_name;
        private String phone;
        /**
         * Mapped to a readable address through CityUtils and sent with paper requests.
         */
        private String area_code;
        private String address;
        private String post_code;

        public String getTitle() {
            return title;
        }

        public String getInvoice_type() {
            return invoice_type;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getArea_code() {
            return area_code;
        }

        public String getAddress() {
            return address;
        }

        public String getPost_code() {
            return post_code;
        }
    }
}
