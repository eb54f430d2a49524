/*
 * Decides whether a stored ticket's signed parts hold up. verifySignature first requires the
 * certificate, both signatures and the raw meta and template texts. readCertificate then turns the
 * certificate text into an X.509 certificate, whose validity window is checked against the current
 * time. verify checks each raw text against its Base64 signature with the certificate's public
 * key. A missing piece, a parse error or a failed check returns false with a log line rather than
 * an exception.
 */
package de.rendavia.mticket.helper;

import android.content.Context;
import android.util.Base64;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketTemplate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Checks a downloaded ticket's signatures: the ticket's meta and template, as stored, must carry
 * valid signatures of the ticket's certificate (X.509, PEM or Base64 DER), and the certificate
 * must be within its validity.
 */
public class OptionHandlerMapType {

    private static final String TAG = "TicketSignature";

    public final Context context;

    public OptionHandlerMapType(Context context) {
        this.context = context;
    }

    /**
     * True only when certificate, meta signature and template signature are present and both
     * signatures verify; the parsed meta and template are those of the same ticket.
     */
    public boolean verifySignature(Ticket2 ticket, BaseTicketMeta meta, TicketTemplate template) {
        if (ticket == null || meta == null || template == null) {
            return false;
        }
        if (ticket.getCertificate() == null || ticket.getMetaSignature() == null
                || ticket.getTemplateSignature() == null || ticket.getMeta() == null || ticket.getTemplate() == null) {
            LogCat.w(TAG, "ticket " + ticket.getPurchaseId() + " lacks certificate or signatures");
            return false;
        }
        try {
            final X509Certificate certificate = readCertificate(ticket.getCertificate());
            // An expired or not-yet-valid certificate throws a subclass of
            // GeneralSecurityException, which the catch turns into false.
            certificate.checkValidity();
            final PublicKey key = certificate.getPublicKey();
            // && skips the template check once the meta signature fails.
            return verify(key, ticket.getMeta(), ticket.getMetaSignature())
                    && verify(key, ticket.getTemplate(), ticket.getTemplateSignature());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogCat.w(TAG, "signature check of ticket " + ticket.getPurchaseId() + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Both PEM, with its BEGIN/END lines and line breaks, and bare Base64 DER end up as the same
     * Base64 string once the markers and all white space are removed.
     */
    private static X509Certificate readCertificate(String text) throws GeneralSecurityException {
        final String body = text.replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replaceAll("\\s", "");
        final byte[] der = Base64.decode(body, Base64.DEFAULT);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * The signed bytes are the UTF-8 encoding of the stored string, so meta and template must be
     * kept exactly as received; any reformatting changes the bytes and fails the check.
     */
    private static boolean verify(PublicKey key, String data, String signatureText) throws GeneralSecurityException {
        // EC keys use ECDSA; a key of any other algorithm is treated as RSA.
        final String algorithm = "EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
        final Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(key);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.decode(signatureText, Base64.DEFAULT));
    }
}
