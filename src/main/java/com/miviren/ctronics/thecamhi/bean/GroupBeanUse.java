package com.miviren.ctronics.thecamhi.bean;

/** A camera group in memory: its id, its name and four slots of cameras (null = empty slot). */
public class GroupBeanUse {
    private final String groupId;
    private String groupName;
    private MyCamera[] cameraList;

    public GroupBeanUse(String groupId, String groupName, MyCamera[] cameraList) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.cameraList = cameraList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public MyCamera[] getCameraList() {
        return cameraList;
    }

    public void setCameraList(MyCamera[] cameraList) {
        this.cameraList = cameraList;
    }
}
