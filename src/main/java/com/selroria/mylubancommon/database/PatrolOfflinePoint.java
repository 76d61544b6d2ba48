package com.selroria.mylubancommon.database;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Row of the PATROL_OFFLINE_POINT table.
 */
public class PatrolOfflinePoint {

    private String id;
    private Integer enterpriseId;
    private Long rsPointId;
    private Long localCreateTime;
    private Integer status;
    private String address;
    private Double longitude;
    private Double latitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PatrolOfflinePointDao myDao;

    private List<PatrolOfflinePointTask> patrolOfflinePointTaskList;

    public PatrolOfflinePoint() {
    }

    public PatrolOfflinePoint(String id) {
        this.id = id;
    }

    public PatrolOfflinePoint(String id, Integer enterpriseId, Long rsPointId, Long localCreateTime, Integer status, String address, Double longitude, Double latitude) {
        this.id = id;
        this.enterpriseId = enterpriseId;
        this.rsPointId = rsPointId;
        this.localCreateTime = localCreateTime;
        this.status = status;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPatrolOfflinePointDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Long getRsPointId() {
        return rsPointId;
    }

    public void setRsPointId(Long rsPointId) {
        this.rsPointId = rsPointId;
    }

    public Long getLocalCreateTime() {
        return localCreateTime;
    }

    public void setLocalCreateTime(Long localCreateTime) {
        this.localCreateTime = localCreateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PatrolOfflinePointTask> getPatrolOfflinePointTaskList() {
        if (patrolOfflinePointTaskList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PatrolOfflinePointTaskDao targetDao = daoSession.getPatrolOfflinePointTaskDao();
            List<PatrolOfflinePointTask> patrolOfflinePointTaskListNew = targetDao._queryPatrolOfflinePoint_PatrolOfflinePointTaskList(id);
            synchronized (this) {
                if(patrolOfflinePointTaskList == null) {
                    patrolOfflinePointTaskList = patrolOfflinePointTaskListNew;
                }
            }
        }
        return patrolOfflinePointTaskList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPatrolOfflinePointTaskList() {
        patrolOfflinePointTaskList = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
