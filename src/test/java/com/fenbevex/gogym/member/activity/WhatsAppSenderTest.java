/*
 * Sends WhatsApp messages from a member row, from an invoice PDF and from the contact-us drawer
 * item, and checks the intents handed to WhatsApp and the rows logged. The send helpers seed a
 * template and make the phone able to send. They then open the row's dialog, pick a template and
 * type the text before pressing send. HostPdf replaces PdfDocument's native parts for the one PDF
 * test: startPage gives each page a canvas over a fresh bitmap, and nativeWriteTo turns the
 * collected bitmaps into a PDF with one image per page. The expired-subscription test changes the
 * org row and puts its expiry back in a finally block.
 */
package com.fenbevex.gogym.member.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.subscription.activity.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.member.activity.MemberManagmentTest.act;
import static com.fenbevex.gogym.member.activity.MemberManagmentTest.list;
import static com.fenbevex.gogym.member.activity.MemberManagmentTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M17-M19: WhatsApp template messages from a member row, the server's refusal, PDFs and the help chat. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppSenderTest {

    /** Contacts allowed and WhatsApp installed, as on a phone that can send. */
    static void whatsAppReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A bare PackageInfo registered with the shadow package manager makes lookups for
        // com.whatsapp find an installed package.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    /** Opens the row's WhatsApp dialog (the unknown number is saved first) and sends the template typed. */
    static MemberManagment send(String name, String text) throws Exception {
        return send(name, "Gym News", text);
    }

    static MemberManagment send(String name, String template, String text) throws Exception {
        // Seeds the Gym News template that the shorter overload picks. What gets sent is the text
        // typed later, not this stored content.
        StandIn.update("INSERT INTO sms_template (muid, gym_id, type, content, editable) VALUES (1, 1, 'Gym News', 'We open at six tomorrow', '1')");
        whatsAppReady();
        // An expiry thirty days ahead keeps the member in the live list opened next.
        member(name, LocalDate.now().plusDays(30).toString());
        MemberManagment screen = list("live");
        act(screen, name, R.id.ll_whatsapp);
        // Settling first lets the dialog finish its loading before its template spinner is read.
        Screens.settle(4500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner templates = dialog.findViewById(R.id.sp_smstype);
        // Selects the item equal to the template name. When no item matches, the spinner keeps its
        // current selection.
        for (int i = 0; i < templates.getCount(); i++) {
            if (template.equals(templates.getItemAtPosition(i))) {
                templates.setSelection(i);
            }
        }
        // The text is typed after this settle, so the template selection has been handled before
        // the message box is set.
        Screens.settle(300);
        ((TextView) dialog.findViewById(R.id.et_message)).setText(text);
        dialog.findViewById(R.id.btn_sendWhatsapp).performClick();
        Screens.settle(2000);
        return screen;
    }

    @Test
    public void templateMessageGoesToWhatsAppAsText() throws Exception {
        MemberManagment screen = send("Whats Waheeda", "We open at six tomorrow");
        Intent sent = Steps.started(screen);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared text wraps the message: a greeting with the member name and a trailing space,
        // then the typed line, then a Regards line.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear Whats Waheeda, \nWe open at six tomorrow\nRegards,\n"));
        // The jid ends with the member's phone number and the WhatsApp user suffix.
        assertTrue(sent.getStringExtra("jid").endsWith("9000000001@s.whatsapp.net"));
        // The logged message has no space after the comma and no Regards line, so exactly one row
        // matches greeting plus body.
        assertEquals(1, StandIn.query("SELECT id FROM wsms_log WHERE message = ?", "Dear Whats Waheeda,\nWe open at six tomorrow").size());
    }

    @Test
    public void pictureTemplateGoesToWhatsAppAsJpeg() throws Exception {
        MemberManagment screen = send("Whats Offer", "offers", "Flat 20% off this week");
        Intent sent = Steps.within(() -> Steps.started(screen));   // the card is drawn and saved after the server's answer
        assertEquals("image/*", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        // The stream URI ends with the member name and the template joined by an underscore,
        // URL-encoded: "Whats Offer" and "offers" give Whats%20Offer_offers.jpg.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Whats%20Offer_offers.jpg"));
    }

    @Test
    public void emptyMessageIsRefusedOnTheSpot() throws Exception {
        send("Whats Empty", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_message_is_empty), Steps.toast());
    }

    @Test
    public void expiredSubscriptionRefusesAndOffersThePlans() throws Exception {
        Steps.app();
        StandIn.update("UPDATE org SET expiry_date = ? WHERE id = 1", LocalDate.now().minusDays(1).toString());
        try {
            MemberManagment screen = send("Whats Refused", "Hello");
            // The positive button of the refusal alert is the one that leads to the subscription
            // plans.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.settle(200);
            Intent plans = Steps.started(screen);
            assertEquals(Subscription.class.getName(), plans.getComponent().getClassName());
            assertEquals("SendSms", plans.getStringExtra("ref_type"));
        } finally {
            // Runs even when an assertion above fails, so the org expiry is blanked again in every
            // case.
            StandIn.update("UPDATE org SET expiry_date = '' WHERE id = 1");
        }
    }

    /** The host has no native PDF writer: each page is drawn into a bitmap and written as an image with OpenPDF. */
    @Implements(PdfDocument.class)
    public static class HostPdf {
        @RealObject
        PdfDocument real;
        /**
         * Holds one bitmap per started page, in start order. nativeWriteTo writes all of them, and
         * nothing here clears the list.
         */
        final List<Bitmap> pages = new ArrayList<>();

        /**
         * Skips creating a native document and returns a fixed handle instead.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            pages.add(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            // Page's constructor is not accessible here, so it is called by reflection with a
            // canvas over the newest bitmap and the given page info.
            PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, new Canvas(pages.get(pages.size() - 1))),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
            // Set just as the real startPage would set it, so the document's later page calls see
            // this page as the current one.
            ReflectionHelpers.setField(real, "mCurrentPage", page);
            return page;
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws Exception {
            com.lowagie.text.Document pdf = new com.lowagie.text.Document();
            com.lowagie.text.pdf.PdfWriter.getInstance(pdf, out);
            for (Bitmap page : pages) {
                // The size is set before open or newPage, so each PDF page takes the size of its
                // own bitmap.
                pdf.setPageSize(new com.lowagie.text.Rectangle(page.getWidth(), page.getHeight()));
                // The first bitmap opens the document and every later one starts a new page: three
                // bitmaps give open, newPage, newPage.
                if (pdf.isOpen()) {
                    pdf.newPage();
                } else {
                    pdf.open();
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                page.compress(Bitmap.CompressFormat.PNG, 100, png);
                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(png.toByteArray());
                // The image sits at the bottom-left corner of a page sized to match it, so it
                // covers the whole page.
                image.setAbsolutePosition(0, 0);
                pdf.add(image);
            }
            pdf.close();
        }
    }

    @Test
    @Config(shadows = HostPdf.class)
    public void invoicePdfGoesToTheMembersChat() throws Exception {
        whatsAppReady();
        Activity invoice = AddMemberTest.addPaid("Pdf Contact", "9811111111", false);
        invoice.findViewById(R.id.btn_generate).performClick();
        Screens.settle(4500);
        Intent sent = Steps.started(invoice);
        assertEquals("application/pdf", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra("jid").endsWith("9811111111@s.whatsapp.net"));
        // Strips the /root prefix of the provider path to reach the file on disk, e.g.
        // /root/data/x.pdf becomes /data/x.pdf.
        File pdf = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().substring("/root".length()));
        // The name must end with _Invoice_ and the invoice number saved in the mbill preferences.
        // The file name doubles as the failure message.
        assertTrue(pdf.getName(), pdf.getName().endsWith("_Invoice_" + Steps.app().getSharedPreferences("mbill", 0).getString("m_invoice_no", "") + ".pdf"));
        // ISO-8859-1 maps each byte to one character, so the first four bytes compare exactly with
        // the %PDF header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void contactUsOpensTheHelpChat() {
        whatsAppReady();
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.contact_us));
        Intent chat = Steps.started(main);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        // The chat's text query parameter must include the marker (G-1).
        assertTrue(chat.getData().getQueryParameter("text").contains("(G-1)"));
    }
}
