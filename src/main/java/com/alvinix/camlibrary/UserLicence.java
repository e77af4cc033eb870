/*
 * Keeps one licence record as public string fields and persists it to license.xml in the app's
 * private files directory. serializeToXML hashes the eight data fields with MD5, writes them and
 * the hash as XML, and sends the bytes through the stream that DesEncrypter.encrypt returns. load
 * decrypts the file, and readXML parses it with XmlContentHandler into a new instance.
 * validateDataToHash recomputes the hash from the current fields and compares it with the stored
 * one. The date helpers convert dateFrom, dateTo and serverDate through DateUtil.
 */
package com.alvinix.camlibrary;

import android.content.Context;
import android.util.Xml;

import com.alvinix.camlibrary.util.DateUtil;
import com.alvinix.camlibrary.util.DesEncrypter;
import com.alvinix.camlibrary.util.HashUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlSerializer;

public class UserLicence {

	public static final String TAG_CHECKCODE              = "Checkcode";
	public static final String TAG_DATE_FROM              = "DateFrom";
	public static final String TAG_DATE_TO                = "DateTo";
	public static final String TAG_EMAIL                  = "Email";
	public static final String TAG_EXPIRATION_DATE        = "ExpirationDate";
	public static final String TAG_HASH                   = "Hash";
	public static final String TAG_LICENSE_KEY            = "LicenseKey";
	public static final String TAG_MACHINE_CODE           = "MachineCode";
	public static final String TAG_PRODUCT_IDENTIFIER     = "ProductIdentifier";
	public static final String TAG_SUBSCRIPTION_ID        = "SubscriptionId";
	public static final String TAG_USER_LICENSE           = "UserLicence";
	/**
	 * Milliseconds in a day: 60*60*1000*24 = 86,400,000, which still fits in an int before it is
	 * widened to long.
	 */
	private static final long ONE_DAY = 60*60*1000*24;

	/**
	 * Each null argument becomes an empty string, so the serializer never gets null text and the
	 * hash format prints "" rather than "null". The hash field is not set here and stays null.
	 */
	public static UserLicence initializeInstance(
			String licenceKey,
			String dateFrom,
			String dateTo,
			String serverDate,
			String email,
			String machineKey,
			String subscriptionID,
			String productID) {
		UserLicence li = new UserLicence();
		li.licenceKey     = licenceKey == null ? "" : licenceKey;
		li.dateFrom       = dateFrom == null ? "" : dateFrom;
		li.dateTo         = dateTo == null ? "" : dateTo;
		li.serverDate     = serverDate == null ? "" : serverDate;
		li.email          = email == null ? "" : email;
		li.machineKey     = machineKey == null ? "" : machineKey;
		li.subscriptionId = subscriptionID == null ? "" : subscriptionID;
		li.productId      = productID == null ? "" : productID;
		return li;
	}

	public static UserLicence load() throws FileNotFoundException {
		// Must name the same file that serializeToXML opens with openFileOutput, which writes into
		// getFilesDir.
		String fileName = CamInitializer.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + "license.xml";
		UserLicence l = null;
		try {
			DesEncrypter des = new DesEncrypter();
			FileInputStream fis = new FileInputStream(fileName);
			l = readXML(des.decrypt(fis));
			fis.close();
		} catch (Exception ex) {
			// Only the message is kept, so the original exception type, such as a decrypt error,
			// is lost to the caller.
			throw new FileNotFoundException(ex.getMessage());
		}

		return l;
	}

	public static UserLicence readXML(InputStream stream) {
		UserLicence licence = null;
		try {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill in localName, which is the name
			// XmlContentHandler compares against.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Create a new ContentHandler and parse the stream with it */
			XmlContentHandler myExampleHandler = new XmlContentHandler();
			sp.parse(stream, myExampleHandler);
			stream.close();
			licence = myExampleHandler.getUserLicence();
		} catch (Exception ex) {
			// licence is assigned only after a full parse, so any parse error leaves it null.
			ex.printStackTrace();
		}
		return licence;
	}
	public String dateFrom;
	public String dateTo;

	public String email;

	public String hash;

	public String licenceKey;
	public String machineKey;

	public String productId;

 	/**
 	 * Holds the server date, or the check code when the record came from a licence check; it is
 	 * stored under the Checkcode tag.
 	 */
 	public String serverDate;
	public String subscriptionId;

	/**
	 * Reads the saved file again instead of using this object's fields. Example: dateTo 10.5 days
	 * after serverDate gives (10.5 × 86,400,000) / 86,400,000, which truncates to "10"; a dateTo
	 * already past gives a negative count.
	 */
	public String getRemainingDays() {
        String daysRemain = null;
		try {
			UserLicence license = UserLicence.load();
			if (license == null) return daysRemain;
			Date dateStart  = DateUtil.convertDate(license.dateFrom);
			Date dateEnd  = DateUtil.convertDate(license.dateTo);
			Date serverDate = DateUtil.convertDate(license.serverDate);
			// All three dates must convert to non-null values, though only dateTo and serverDate
			// enter the arithmetic.
			if (dateStart != null && dateEnd != null && serverDate != null) {
				daysRemain = String.valueOf(((dateEnd.getTime() - serverDate.getTime()) / ONE_DAY));
            }
		} catch (IOException ex) {}
        return daysRemain;
	}

	/**
	 * Uses the device clock: true when now is on or after dateTo, or before dateFrom. Both dates
	 * must convert to a Date, because their getTime is called directly.
	 */
	public boolean isExpired() {
		Date dateStart  = DateUtil.convertDate(dateFrom);
		Date dateEnd  = DateUtil.convertDate(dateTo);
		Date currentDate = new Date();
		return currentDate.getTime()>=dateEnd.getTime() || currentDate.getTime()<dateStart.getTime();
	}

	public void serializeToXML(Context context)  {
		// The eight fields are joined with underscores in a fixed order that validateDataToHash
		// must repeat. For example, a key "K" with all other fields empty hashes "K_______".
		hash =
				HashUtil.generateMD5(String.format(
						"%s_%s_%s_%s_%s_%s_%s_%s",
						licenceKey,
						dateFrom,
						dateTo,
						serverDate,
						email,
						machineKey,
						subscriptionId,
						productId));

		XmlSerializer serializer = Xml.newSerializer();
		// The whole document is built in memory first, so nothing is written to the file until the
		// XML is complete.
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", false);

			serializer.startTag("", TAG_USER_LICENSE);

				serializer.startTag("", TAG_LICENSE_KEY);
				serializer.text(licenceKey);
				serializer.endTag("", TAG_LICENSE_KEY);

				// ExpirationDate groups DateFrom, DateTo and Checkcode, and Checkcode carries
				// serverDate; the handler maps each back by its tag name.
				serializer.startTag("", TAG_EXPIRATION_DATE);
					serializer.startTag("", TAG_DATE_FROM);
						serializer.text(dateFrom);
					serializer.endTag("", TAG_DATE_FROM);

					serializer.startTag("", TAG_DATE_TO);
						serializer.text(dateTo);
					serializer.endTag("", TAG_DATE_TO);

					serializer.startTag("", TAG_CHECKCODE);
						serializer.text(serverDate);
					serializer.endTag("", TAG_CHECKCODE);
				serializer.endTag("", TAG_EXPIRATION_DATE);

				serializer.startTag("", TAG_EMAIL);
					serializer.text(email);
				serializer.endTag("", TAG_EMAIL);

				serializer.startTag("", TAG_MACHINE_CODE);
					serializer.text(machineKey);
				serializer.endTag("", TAG_MACHINE_CODE);

				serializer.startTag("", TAG_SUBSCRIPTION_ID);
					serializer.text(subscriptionId);
				serializer.endTag("", TAG_SUBSCRIPTION_ID);

				serializer.startTag("", TAG_PRODUCT_IDENTIFIER);
					serializer.text(productId);
				serializer.endTag("", TAG_PRODUCT_IDENTIFIER);

				serializer.startTag("", TAG_HASH);
					serializer.text(hash);
				serializer.endTag("", TAG_HASH);
			serializer.endTag("", TAG_USER_LICENSE);

			serializer.endDocument();
			String xmlStr = writer.toString();

			String fileName = "license.xml";
			// MODE_PRIVATE replaces any existing license.xml.
			OutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				DesEncrypter dec = new DesEncrypter();
				// If creating the encrypter or wrapping the stream throws, the exception is only
				// printed and fout stays the plain file stream.
				fout = dec.encrypt(fout);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}catch ( Exception e) {
				e.printStackTrace();
			}
			fout.write(xmlStr.getBytes(), 0, xmlStr.getBytes().length);
			fout.close();

		} catch (Exception ex) {
			// Every failure is wrapped as an unchecked exception, so callers such as
			// storeLicenceInfo need no throws clause.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Lombok's SneakyThrows lets the checked Exception below escape without a throws clause.
	 */
	@SneakyThrows
	public boolean validateDataToHash() {
		// hash is null for an object built by initializeInstance that was never serialized, and
		// for a loaded file that had no Hash element.
		if(hash == null) {
			throw new Exception("Hash value is empty.");
		}
		String currentData = HashUtil.generateMD5(String.format(
				"%s_%s_%s_%s_%s_%s_%s_%s",
				licenceKey,
				dateFrom,
				dateTo,
				serverDate,
				email,
				machineKey,
				subscriptionId,
				productId));

		// Any field changed after the hash was made gives a different digest, so the method
		// returns false.
		if (hash.equals(currentData)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean write() {
		return true;
	}

}
