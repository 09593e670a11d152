package com.miviren.ctronics.thecamhi.bean;

/** A camera group as stored: its id, its name and the uids of its four slots (null or "" = empty). */
public class GroupBeanSave {
    private final String groupId;
    private String groupName;
    private String[] cameraArray;

    public GroupBeanSave(String groupId, String groupName, String[] cameraArray) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.cameraArray = cameraArray;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String[] getCameraArray() {
        return cameraArray;
    }

    public void setCameraArray(String[] cameraArray) {
        this.cameraArray = cameraArray;
    }
}
