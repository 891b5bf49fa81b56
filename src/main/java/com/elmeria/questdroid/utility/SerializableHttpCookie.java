/*
 * Converts an HttpCookie to a hex string and back. encode puts the cookie in the transient field
 * and serializes this object, whose writeObject writes the cookie's fields one by one. decode
 * turns the hex back into bytes and deserializes them, and readObject builds a new HttpCookie from
 * the same fields in the same order. The field carries the cookie from encode into writeObject,
 * and from readObject out to decode.
 */
package com.elmeria.questdroid.utility;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Turns an HttpCookie into a string for the preferences file and back. The cookie's name, value,
 * domain, path, max-age, secure flag and version are written with Java serialization and stored
 * as hex. Max-age counts again from the time the cookie is decoded.
 */
public class SerializableHttpCookie implements Serializable {

    private static final String TAG = SerializableHttpCookie.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry its fields
     * instead.
     */
    private transient HttpCookie cookie;

    public String encode(HttpCookie cookie) {
        this.cookie = cookie;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            // Writing this object calls writeObject below, which reads the cookie just stored in
            // the field, so encode needs a non-null cookie.
            outputStream.writeObject(this);
            outputStream.close();
        } catch (IOException e) {
            Log.w(TAG, "IOException in encodeCookie", e);
            return null;
        }
        return byteArrayToHexString(os.toByteArray());
    }

    /**
     * Returns null when the string is not an encoded cookie.
     */
    public HttpCookie decode(String encodedCookie) {
        try {
            byte[] bytes = hexStringToByteArray(encodedCookie);
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // readObject has already built the cookie on the new instance, and only that cookie is
            // kept.
            return ((SerializableHttpCookie) objectInputStream.readObject()).cookie;
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "Could not decode cookie", e);
            return null;
        }
    }

    /**
     * The order here is the stored format: readObject must read the same seven values in the same
     * order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeLong(cookie.getMaxAge());
        out.writeBoolean(cookie.getSecure());
        out.writeInt(cookie.getVersion());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Name and value go to the constructor, so they are read first; the other fields are then
        // set on the new cookie.
        cookie = new HttpCookie(name, value);
        cookie.setDomain((String) in.readObject());
        cookie.setPath((String) in.readObject());
        cookie.setMaxAge(in.readLong());
        cookie.setSecure(in.readBoolean());
        cookie.setVersion(in.readInt());
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking turns the signed byte into 0 to 255; values below 16 get a leading 0 so each
            // byte takes exactly two characters, e.g. 10 becomes "0a".
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of characters gives one byte, the first being the high four bits, so "0a"
            // gives 0*16 + 10 = 10.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
