package com.tencent.qcloud.tuikit.tuichat.bean.message;

/**
 * An invoice request, bound by Gson from the whole payload of an "invoice" message.
 */
public class InvoiceBean {
    private String title;
    private String content;
    private String order_time;
    private String order_count;
    private String invoice_amount;
    /**
     * One or more image URLs separated by ';'.
     */
    private String order_image;
    private String order_material;
    private String invoice_count;
    private String invoice_title;
    /**
     * "1" is a person or a non-business unit; anything else a company.
     */
    private String invoice_type;
    private String invoice_code;
    /**
     * "2" is an appeal; anything else an upload.
     */
    private String link_type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getOrder_count() {
        return order_count;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public String getOrder_image() {
        return order_image;
    }

    public String getOrder_material() {
        return order_material;
    }

    public String getInvoice_count() {
        return invoice_count;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public String getInvoice_code() {
        return invoice_code;
    }

    public String getLink_type() {
        return link_type;
    }
}
