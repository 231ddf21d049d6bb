/*
 * Derives AES keys, an AES IV and SHA-1 salts by mapping the static index tables through
 * BASE_CHARS and shifting one character, then encrypts or signs a payload under all 16 rotated
 * variants. The variant whose key or salt has a fixed CRC32 value is the one returned.
 * encryptWithAes and signSha1 clear and refill shared static lists, so each call replaces the
 * previous results, and nothing synchronizes those lists. buildSignParams copies encoded feature
 * values k1..k86 into a SignFeatures model. collectFeatures digests a subset of features into the
 * string that KWEGIDDFP compares with its cached value.
 */
package com.kuaishou.dfp;

import android.util.Base64;

import com.kuaishou.model.dfp.device.feature.sign.FeatureModels;
import com.kuaishou.dfp.core.DfpLogger;
import com.kuaishou.dfp.core.FeatureDigest;
import com.kuaishou.dfp.core.FlagInformation;
import com.kuaishou.dfp.core.feature.collect.FeatureCollector;
import com.kuaishou.dfp.core.feature.encode.EncodingUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DfpSecurity {
    /**
     * Returned by signSha1 when anything throws, so callers receive null on failure.
     */
    private final static String nullPlaceholder = null;
    /**
     * Each entry is an index into BASE_CHARS and must lie in 0..68. The 16 entries decode to 16
     * single-byte characters, which is the IV length AES/CBC requires.
     */
    private static final int[] primaryCodes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * The array length sets both the number of key variants and the rotation modulus. Its 16
     * entries decode to a 16-byte AES key.
     */
    private static final int[] cipherIndexes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Decoded and shifted in the same way as cipherIndexes to produce the SHA-1 salt variants.
     */
    private static final int[] digestCodes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] fallbackCodes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Holds 69 ASCII characters, so getBytes gives one byte per decoded character.
     */
    private static final String BASE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=:#@!";
    //用于存放不同算法或者变异处理rotate key的结果
    private static ArrayList<byte[]> encryptedResults = new ArrayList<>();
    /**
     * Base64 digests from the last signSha1 call, one per salt variant.
     */
    private static ArrayList<String> digestResults = new ArrayList<>();

    public static ArrayList<byte[]> getEncryptedResults() {
        // Returns the live shared list rather than a copy, so its contents change on the next
        // encryptWithAes call.
        return encryptedResults;
    }

    public static ArrayList<String> getDigestResults() {
        return digestResults;
    }


    /**
     * 混淆处理
     */
    public static String shiftChar(String stringIn, int index) {
        // The index must be below the string length, or an ArrayIndexOutOfBoundsException is
        // thrown.
        char[] chars = stringIn.toCharArray();
        // Byte.parseByte only accepts character codes up to 127; a higher code throws
        // NumberFormatException.
        int val = Byte.parseByte("" + (int) chars[index]);
        // Adds the position to the code, wrapping below 128. For example, 'A' (65) at index 3
        // becomes 68 ('D'), and index 0 leaves the string unchanged.
        chars[index] = (char) ((val + index) % 128);
        return String.valueOf(chars);
    }

    /**
     * 密钥明文还原工具
     */

    public static String decodeChars(int[] primaryIndex) {
        String result = "";
        // The output has one character per array entry. An entry outside 0..68 throws
        // StringIndexOutOfBoundsException.
        for (int value : primaryIndex) {
            result += BASE_CHARS.charAt(value);
        }
        return result;
    }

    public static String buildAesKeyAt(int i) {
        // Variant i is the decoded key with only character i shifted by i, so variant 0 is the
        // plain decoded key.
        String modifyAesKey = shiftChar(decodeChars(cipherIndexes), i);
        return modifyAesKey;
    }


    // Decoded string used as the AES IV.
    public static String getCipherKey() {
        String aesKeyVector = decodeChars(primaryCodes);
        return aesKeyVector;
    }


    public static String buildDigestSaltAt(int i) {
        // Salt variant i uses the same scheme as the key: only character i is shifted by i.
        String modifySalt = shiftChar(decodeChars(digestCodes), i);
        return modifySalt;
    }



    public static FeatureModels.SignFeatures buildSignParams(Map<String,String> featuresMap){
        // Each field is read by its exact string key, so adding a feature needs both a model field
        // and a line here.
        FeatureModels.SignFeatures signFeatures = new FeatureModels.SignFeatures();
        signFeatures.k1=EncodingUtil.encode(featuresMap.get("k1"));
        signFeatures.k2=EncodingUtil.encode(featuresMap.get("k2"));
        signFeatures.k3=EncodingUtil.encode(featuresMap.get("k3"));
        signFeatures.k4=EncodingUtil.encode(featuresMap.get("k4"));
        signFeatures.k5=EncodingUtil.encode(featuresMap.get("k5"));
        signFeatures.k6=EncodingUtil.encode(featuresMap.get("k6"));
        signFeatures.k7=EncodingUtil.encode(featuresMap.get("k7"));
        signFeatures.k8=EncodingUtil.encode(featuresMap.get("k8"));
        signFeatures.k9=EncodingUtil.encode(featuresMap.get("k9"));
        signFeatures.k10=EncodingUtil.encode(featuresMap.get("k10"));
        signFeatures.k11=EncodingUtil.encode(featuresMap.get("k11"));
        signFeatures.k12=EncodingUtil.encode(featuresMap.get("k12"));
        signFeatures.k13=EncodingUtil.encode(featuresMap.get("k13"));
        signFeatures.k14=EncodingUtil.encode(featuresMap.get("k14"));
        signFeatures.k15=EncodingUtil.encode(featuresMap.get("k15"));
        signFeatures.k16=EncodingUtil.encode(featuresMap.get("k16"));
        signFeatures.k17=EncodingUtil.encode(featuresMap.get("k17"));
        signFeatures.k18=EncodingUtil.encode(featuresMap.get("k18"));
        signFeatures.k19=EncodingUtil.encode(featuresMap.get("k19"));
        signFeatures.k20=EncodingUtil.encode(featuresMap.get("k20"));
        signFeatures.k21=EncodingUtil.encode(featuresMap.get("k21"));
        signFeatures.k22=EncodingUtil.encode(featuresMap.get("k22"));
        signFeatures.k23=EncodingUtil.encode(featuresMap.get("k23"));
        signFeatures.k24=EncodingUtil.encode(featuresMap.get("k24"));
        signFeatures.k25=EncodingUtil.encode(featuresMap.get("k25"));
        signFeatures.k26=EncodingUtil.encode(featuresMap.get("k26"));
        signFeatures.k27=EncodingUtil.encode(featuresMap.get("k27"));
        signFeatures.k28=EncodingUtil.encode(featuresMap.get("k28"));
        signFeatures.k29=EncodingUtil.encode(featuresMap.get("k29"));
        signFeatures.k30=EncodingUtil.encode(featuresMap.get("k30"));
        signFeatures.k31=EncodingUtil.encode(featuresMap.get("k31"));
        signFeatures.k32=EncodingUtil.encode(featuresMap.get("k32"));
        signFeatures.k33=EncodingUtil.encode(featuresMap.get("k33"));
        signFeatures.k34=EncodingUtil.encode(featuresMap.get("k34"));
        signFeatures.k35=EncodingUtil.encode(featuresMap.get("k35"));
        signFeatures.k36=EncodingUtil.encode(featuresMap.get("k36"));
        signFeatures.k37=EncodingUtil.encode(featuresMap.get("k37"));
        signFeatures.k38=EncodingUtil.encode(featuresMap.get("k38"));
        signFeatures.k39=EncodingUtil.encode(featuresMap.get("k39"));
        signFeatures.k40=EncodingUtil.encode(featuresMap.get("k40"));
        signFeatures.k41=EncodingUtil.encode(featuresMap.get("k41"));
        signFeatures.k42=EncodingUtil.encode(featuresMap.get("k42"));
        signFeatures.k43=EncodingUtil.encode(featuresMap.get("k43"));
        signFeatures.k44=EncodingUtil.encode(featuresMap.get("k44"));
        signFeatures.k45=EncodingUtil.encode(featuresMap.get("k45"));
        signFeatures.k46=EncodingUtil.encode(featuresMap.get("k46"));
        signFeatures.k47=EncodingUtil.encode(featuresMap.get("k47"));
        signFeatures.k48=EncodingUtil.encode(featuresMap.get("k48"));
        signFeatures.k49=EncodingUtil.encode(featuresMap.get("k49"));
        signFeatures.k50=EncodingUtil.encode(featuresMap.get("k50"));
        signFeatures.k51=EncodingUtil.encode(featuresMap.get("k51"));
        signFeatures.k52=EncodingUtil.encode(featuresMap.get("k52"));
        signFeatures.k53=EncodingUtil.encode(featuresMap.get("k53"));
        signFeatures.k54=EncodingUtil.encode(featuresMap.get("k54"));
        signFeatures.k55=EncodingUtil.encode(featuresMap.get("k55"));
        signFeatures.k56=EncodingUtil.encode(featuresMap.get("k56"));
        signFeatures.k57=EncodingUtil.encode(featuresMap.get("k57"));
        signFeatures.k58=EncodingUtil.encode(featuresMap.get("k58"));
        signFeatures.k59=EncodingUtil.encode(featuresMap.get("k59"));
        signFeatures.k60=EncodingUtil.encode(featuresMap.get("k60"));
        signFeatures.k61=EncodingUtil.encode(featuresMap.get("k61"));
        signFeatures.k62=EncodingUtil.encode(featuresMap.get("k62"));
        signFeatures.k63=EncodingUtil.encode(featuresMap.get("k63"));
        signFeatures.k64=EncodingUtil.encode(featuresMap.get("k64"));
        signFeatures.k65=EncodingUtil.encode(featuresMap.get("k65"));
        signFeatures.k66=EncodingUtil.encode(featuresMap.get("k66"));
        signFeatures.k67=EncodingUtil.encode(featuresMap.get("k67"));
        signFeatures.k68=EncodingUtil.encode(featuresMap.get("k68"));
        signFeatures.k69=EncodingUtil.encode(featuresMap.get("k69"));
        signFeatures.k70=EncodingUtil.encode(featuresMap.get("k70"));
        signFeatures.k71=EncodingUtil.encode(featuresMap.get("k71"));
        signFeatures.k72=EncodingUtil.encode(featuresMap.get("k72"));
        signFeatures.k73=EncodingUtil.encode(featuresMap.get("k73"));
        signFeatures.k74=EncodingUtil.encode(featuresMap.get("k74"));
        signFeatures.k75=EncodingUtil.encode(featuresMap.get("k75"));
        signFeatures.k76=EncodingUtil.encode(featuresMap.get("k76"));
        signFeatures.k77=EncodingUtil.encode(featuresMap.get("k77"));
        signFeatures.k78=EncodingUtil.encode(featuresMap.get("k78"));
        signFeatures.k79=EncodingUtil.encode(featuresMap.get("k79"));
        signFeatures.k80=EncodingUtil.encode(featuresMap.get("k80"));
        signFeatures.k81=EncodingUtil.encode(featuresMap.get("k81"));
        signFeatures.k82=EncodingUtil.encode(featuresMap.get("k82"));
        signFeatures.k83=EncodingUtil.encode(featuresMap.get("k83"));
        signFeatures.k84=EncodingUtil.encode(featuresMap.get("k84"));
        signFeatures.k85=EncodingUtil.encode(featuresMap.get("k85"));
        signFeatures.k86=EncodingUtil.encode(featuresMap.get("k86"));
        return signFeatures;
    }

    public static byte[] encryptWithAes(byte[] message) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The IV is rebuilt on each call with the platform charset; the ASCII characters give 16
        // bytes.
        byte[] keyVector = DfpSecurity.getCipherKey().getBytes();
        long timeIn = System.currentTimeMillis();
        // The millisecond clock modulo 16 sets the starting variant, so list order rotates between
        // calls. For example, a time ending in 37 gives 5, so i=0 uses key variant 5 and i=11 uses
        // (11+5)%16=0.
        int timeRatio = (int) (timeIn % cipherIndexes.length);
        // The shared list is emptied before refilling, so concurrent calls would interleave their
        // entries.
        getEncryptedResults().clear();
        // If no key's CRC matches, index 0 is returned, which is the ciphertext under variant
        // timeRatio.
        int returnIndex = 0;
        for (int i = 0; i < cipherIndexes.length; i++) {
            String cipher = DfpSecurity.buildAesKeyAt((i + timeRatio) % cipherIndexes.length);
            byte[] aesKey = cipher.getBytes();
            // A fresh Cipher per key; PKCS5 padding rounds the output up to the next multiple of
            // 16 bytes, adding a full block when the length already is one.
            Cipher cipherInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipherInstance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(keyVector));
            byte[] encryptedMes = cipherInstance.doFinal(message);

            // List position i holds the ciphertext under key variant (i+timeRatio)%16.
            getEncryptedResults().add(encryptedMes);
            // The result returned is the one whose key matches the expected checksum
            CRC32 crc32 = new CRC32();
            crc32.update(cipher.getBytes());
            // If several keys match, the last match wins because returnIndex keeps being
            // overwritten.
            if (1507794469L == crc32.getValue()) {
                returnIndex = i;
            }
        }
        return getEncryptedResults().get(returnIndex);
    }

    public static String signSha1(final String payload) {
        try {
            // One digester serves every iteration; digest() resets it, so each hash covers only
            // payload plus salt.
            MessageDigest messageDigester = MessageDigest.getInstance("SHA-1");
            long timeIn = System.currentTimeMillis();
            // Same rotation as encryptWithAes: list position i uses salt variant (i+timeRatio)%16.
            int timeRatio = (int) (timeIn % digestCodes.length);
            getDigestResults().clear();
            int returnIndex = 0;
            for (int i = 0; i < digestCodes.length; i++) {
                String digestSalt = DfpSecurity.buildDigestSaltAt((i + timeRatio) % digestCodes.length);
                // Concatenating a null payload yields the text "null" plus the salt rather than
                // throwing.
                messageDigester.update((payload + digestSalt).getBytes());
                byte[] digestResult = messageDigester.digest();
                // Base64.DEFAULT ends the output with a newline, so a 20-byte SHA-1 gives 28
                // characters plus '\n'.
                String digestBase64Result = toBase64(digestResult);
                getDigestResults().add(digestBase64Result);
                // The result returned is the one whose salt matches the expected checksum
                CRC32 crc32 = new CRC32();
                crc32.update(digestSalt.getBytes());
                // A match overwrites returnIndex; with no match, position 0 is returned.
                if (1516776213L == crc32.getValue()) {
                    returnIndex = i;
                }
            }
            return getDigestResults().get(returnIndex);
        } catch (Throwable e) {
            DfpLogger.log("error in sha1 sign message " + e.toString());
            DfpLogger.logThrowable(e);
            return nullPlaceholder;
        }
    }

    public static String toBase64(byte[] original) throws UnsupportedEncodingException {
        // The Base64 output is ASCII, so decoding it as UTF-8 is lossless.
        return new String(Base64.encode(original, Base64.DEFAULT), "utf-8");
    }

    public static String collectFeatures() {
        // HashMap's toString order follows hashing, not insertion, but the same keys and values
        // give the same string.
        HashMap info = new HashMap<>();
        try{
            info.put("k6", EncodingUtil.encode(DeviceFeatures.featureK6()));
            info.put("k8", EncodingUtil.encode(FeatureCollector.featureK8()));
            info.put("k16", EncodingUtil.encode(FeatureCollector.featureK16()));
            info.put("k19", EncodingUtil.encode(FeatureCollector.featureK19()));
            info.put("k23", EncodingUtil.encode(FeatureCollector.featureK23()));
            info.put("k27", EncodingUtil.encode(FeatureCollector.featureK27()));
            info.put("k29", EncodingUtil.encode(DeviceFeatures.featureK29()));
            info.put("k40", EncodingUtil.encode(FeatureCollector.featureK40()));
            info.put("k36", EncodingUtil.encode(FlagInformation.collect()));
        }catch (Throwable throwable){
            // A throwing collector stops the later puts, yet the partial map is still digested, so
            // the result differs from a full collection.
            DfpLogger.log("FeatureCollection Collect Error");
        }
        // Digests the "{k6=..., ...}" text; KWEGIDDFP compares this value with cache_m and stores
        // it alongside each saved egid.
        return FeatureDigest.compute(String.valueOf(info));
    }
}
