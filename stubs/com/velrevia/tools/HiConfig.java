/*
 * Plain fields with getters and setters: nothing is checked or derived, so a value never set reads
 * back as null or 0.
 */
package com.velrevia.tools;

/** The vendor SDK's cloud settings: the camera, the OSS object and the storage's STS credentials. */
public class HiConfig {
    private String OSS_UUID;
    private String OSS_objectKey;
    private String BUCKET_NAME;
    private String OSS_ENDPOINT;
    private String OSS_ACCESS_KEY_ID;
    private String OSS_ACCESS_KEY_SECRET;
    private String OSS_ACCESS_TOKEN;
    private String OSSServer;
    private int Ossport;

    public String getOSS_UUID() {
        return OSS_UUID;
    }

    public void setOSS_UUID(String uuid) {
        OSS_UUID = uuid;
    }

    public String getOSS_objectKey() {
        return OSS_objectKey;
    }

    public void setOSS_objectKey(String objectKey) {
        OSS_objectKey = objectKey;
    }

    public String getBUCKET_NAME() {
        return BUCKET_NAME;
    }

    public void setBUCKET_NAME(String bucket) {
        BUCKET_NAME = bucket;
    }

    public String getOSS_ENDPOINT() {
        return OSS_ENDPOINT;
    }

    public void setOSS_ENDPOINT(String endpoint) {
        OSS_ENDPOINT = endpoint;
    }

    public String getOSS_ACCESS_KEY_ID() {
        return OSS_ACCESS_KEY_ID;
    }

    public void setOSS_ACCESS_KEY_ID(String id) {
        OSS_ACCESS_KEY_ID = id;
    }

    public String getOSS_ACCESS_KEY_SECRET() {
        return OSS_ACCESS_KEY_SECRET;
    }

    public void setOSS_ACCESS_KEY_SECRET(String secret) {
        OSS_ACCESS_KEY_SECRET = secret;
    }

    public String getOSS_ACCESS_TOKEN() {
        return OSS_ACCESS_TOKEN;
    }

    public void setOSS_ACCESS_TOKEN(String token) {
        OSS_ACCESS_TOKEN = token;
    }

    public String getOSSServer() {
        return OSSServer;
    }

    public void setOSSServer(String server) {
        OSSServer = server;
    }

    public int getOssport() {
        return Ossport;
    }

    public void setOssport(int port) {
        Ossport = port;
    }
}
