/*
 * A Realm model for the header of one download, stored alongside the trips; only the update time
 * can be read back through this class.
 */
package com.evnodor.kuetbusschedule.database;

import io.realm.RealmObject;

/** Header of the saved schedule download. */
public class DatabaseUpdateInfo extends RealmObject {
    private String version;
    /**
     * DownloadTest compares this value with the updatedAt field of the downloaded JSON, so it
     * carries that value.
     */
    private String updateTime;
    private String source;
    private String notice;
    private String status;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;
    private String checksum;

    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public void setVersion(String version) { this.version = version; }
    public void setSource(String source) { this.source = source; }
    public void setNotice(String notice) { this.notice = notice; }
    public void setStatus(String status) { this.status = status; }
    public void setCount(int count) { this.count = count; }
    public void setChecksum(String checksum) { this.checksum = checksum; }
}
