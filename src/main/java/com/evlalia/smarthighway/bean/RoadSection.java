/*
 * Holds a road-section response: code and message, then data, which wraps one Page of
 * HrRoadSectionForm rows together with paging counters. Data flows only through setters and
 * getters, so the counters and the row list are stored exactly as given and are never checked
 * against each other; entityCount and the size of entities, for example, can disagree. Page and
 * the row class are inner classes, so each needs an enclosing RoadSection to be created with new
 * and carries it along when serialized.
 */
package com.evlalia.smarthighway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Des：路段获取
 */
public class RoadSection implements Serializable{

    /**
     * Primitive status that reads 0 until set.
     */
    private int code;
    private String message;
    private UserData data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }

    public class UserData implements Serializable{

        /**
         * A single page, not a list of pages. It is null until set, so
         * getData().getRoadSections().getEntities() needs a null check at each step.
         */
        private Page roadSections;
        public void setRoadSections(Page roadSections) {
            this.roadSections = roadSections;
        }
        public Page getRoadSections() {
            return roadSections;
        }

    }
    /**
     * Paging metadata kept beside the rows. All counters are primitive ints that default to 0, so
     * a missing counter cannot be told apart from a real zero. No counter is derived from another:
     * pageCount is not computed from entityCount and pageSize, and firstEntityIndex and
     * lastEntityIndex are not checked against pageNo.
     */
    public class Page implements Serializable{
        private List<HrRoadSectionForm> entities;
        /** entityCount */
        private int entityCount;
        /** firstEntityIndex */
        private int firstEntityIndex;
        /** lastEntityIndex */
        private int lastEntityIndex;
        /** pageCount */
        private int pageCount;
        /** pageNo */
        private int pageNo;
        /** pageSize */
        private int pageSize;

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this Page;
         * null when unset.
         */
        public List<HrRoadSectionForm> getEntities() {
            return entities;
        }

        public int getEntityCount() {
            return entityCount;
        }

        public int getFirstEntityIndex() {
            return firstEntityIndex;
        }

        public int getLastEntityIndex() {
            return lastEntityIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setEntities(List<HrRoadSectionForm> entities) {
            this.entities = entities;
        }

        public void setEntityCount(int entityCount) {
            this.entityCount = entityCount;
        }

        public void setFirstEntityIndex(int firstEntityIndex) {
            this.firstEntityIndex = firstEntityIndex;
        }

        public void setLastEntityIndex(int lastEntityIndex) {
            this.lastEntityIndex = lastEntityIndex;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
    /**
     * One road-section row. startStake and endStake are boxed Double and laneNum is a boxed Long,
     * so each may be null, and assigning a getter result to a primitive double or long unboxes it
     * and throws a NullPointerException when the value is absent. Nothing checks that startStake
     * is below endStake.
     */
    public class HrRoadSectionForm implements Serializable{
        /** roadSectionId */
        private String roadSectionId;
        /** roadSectionName */
        private String roadSectionName;
        /** sectionCd */
        private String sectionCd;
        /** startStake */
        private Double startStake;
        /** endStake */
        private Double endStake;
        /** roadLaneUp */
        private String roadLaneUp;
        /** roadLaneDown */
        private String roadLaneDown;
        /** laneNum */
        private Long laneNum;
        /** userName */
        private String userName;

        /**
         * Fixed serialization version for the row class only; RoadSection, UserData and Page
         * declare none, so theirs is computed from their structure.
         */
        private static final long serialVersionUID = 1L;

        // columns START
        /**
         * roadSectionId
         */
        public String getRoadSectionId() {
            return roadSectionId;
        }
        /**
         * roadSectionId
         */
        public void setRoadSectionId(String roadSectionId) {
            this.roadSectionId = roadSectionId;
        }
        /**
         * roadSectionName
         */
        public String getRoadSectionName() {
            return roadSectionName;
        }
        /**
         * roadSectionName
         */
        public void setRoadSectionName(String roadSectionName) {
            this.roadSectionName = roadSectionName;
        }
        /**
         * sectionCd
         */
        public String getSectionCd() {
            return sectionCd;
        }
        /**
         * sectionCd
         */
        public void setSectionCd(String sectionCd) {
            this.sectionCd = sectionCd;
        }
        /**
         * startStake
         */
        public Double getStartStake() {
            return startStake;
        }
        /**
         * startStake
         */
        public void setStartStake(Double startStake) {
            this.startStake = startStake;
        }
        /**
         * endStake
         */
        public Double getEndStake() {
            return endStake;
        }
        /**
         * endStake
         */
        public void setEndStake(Double endStake) {
            this.endStake = endStake;
        }
        /**
         * roadLaneUp
         */
        public String getRoadLaneUp() {
            return roadLaneUp;
        }
        /**
         * roadLaneUp
         */
        public void setRoadLaneUp(String roadLaneUp) {
            this.roadLaneUp = roadLaneUp;
        }
        /**
         * roadLaneDown
         */
        public String getRoadLaneDown() {
            return roadLaneDown;
        }
        /**
         * roadLaneDown
         */
        public void setRoadLaneDown(String roadLaneDown) {
            this.roadLaneDown = roadLaneDown;
        }
        /**
         * laneNum
         */
        public Long getLaneNum() {
            return laneNum;
        }
        /**
         * laneNum
         */
        public void setLaneNum(Long laneNum) {
            // Any Long is stored, including null or a negative count.
            this.laneNum = laneNum;
        }
        /**
         * userName
         */
        public String getUserName() {
            return userName;
        }
        /**
         * userName
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }
        // columns END
    }
}
