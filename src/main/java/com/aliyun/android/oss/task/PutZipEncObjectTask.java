/*
 * Uploads an object like PutObjectTask, but first optionally compresses the payload and then
 * optionally encrypts it with a caller-supplied key, replacing the task's data before the
 * inherited upload runs. Each applied step is recorded as a custom metadata attribute so a reader
 * can tell how to restore the bytes. The cipher defaults to DES and can be changed with
 * setCipherAlgorithm before execute is called.
 */
package com.aliyun.android.oss.task;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.util.CipherUtil;
import com.aliyun.android.util.CipherUtil.CipherAlgorithm;
import com.aliyun.android.util.CompressUtils;
import com.aliyun.android.util.Helper;

import org.apache.http.HttpResponse;

/**
 * The class of PUT object task, support zip and encrypt.
 *
 */
public class PutZipEncObjectTask extends PutObjectTask {

    private boolean isZipped = false;
    private boolean isEncrypted = false;
    /**
     * Read only when encryption is on, so it must be set before execute runs to affect the upload.
     */
    private CipherAlgorithm cipherAlgorithm = CipherAlgorithm.DES;
    private byte[] encryptKey;

    public PutZipEncObjectTask(String bucketName, String objectName,
            String filePath, String sourcePath, boolean isZipped,
            boolean isEncrypted, byte[] encryptKey) {
        super(bucketName, objectName, filePath, sourcePath);
        this.isZipped = isZipped;
        this.isEncrypted = isEncrypted;
        this.encryptKey = encryptKey;

    }

    public PutZipEncObjectTask(String bucketName, String objectName,
            String filePath, byte[] data, boolean isZipped, boolean isEncrypted,
            byte[] encryptKey) {
        super(bucketName, objectName, filePath, data);
        this.isZipped = isZipped;
        this.isEncrypted = isEncrypted;
        this.encryptKey = encryptKey;

    }

    @Override
    protected HttpResponse execute() {
        // Rejects a missing key before any data is altered, instead of failing inside the cipher.
        if (isEncrypted && (encryptKey == null
                || Helper.isEmptyString(new String(encryptKey)))) {
            throw new IllegalArgumentException("Encrypt key not set!");
        }
        try {
            // Compress and/or encrypt the whole payload before uploading it
            if (isZipped) {
                // Compression comes before encryption because ciphertext barely compresses; each
                // step replaces the stored data, so the upload sends the final bytes.
                setData(CompressUtils.zipBytes(getData()));
                getObjectMetaData().addCustomAttr("x-oss-meta-compress",
                        "zip");

            }
            if (isEncrypted) {
                setData(CipherUtil.encrypt(getData(), encryptKey,
                        cipherAlgorithm));
                getObjectMetaData().addCustomAttr("x-oss-meta-encrypt",
                        cipherAlgorithm.toString());
            }

        } catch (Exception e) {
            // Any compression or cipher failure is wrapped so callers see a single OSSException
            // type.
            throw new OSSException(e);
        }
        return super.execute();
    }

    public boolean isZipped() {
        return isZipped;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setCipherAlgorithm(CipherAlgorithm cipherAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
    }

    public CipherAlgorithm getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

}
