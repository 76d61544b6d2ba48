package com.selroria.mylubancommon.database;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * Row linking a document ID to a tag ID, with a Long ID.
 */
public class ProjDocTag {

    private Long ID;
    private String DocID;
    private String TagID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProjDocTagDao myDao;

    private ProjTag projdoc_tag;
    /**
     * Holds the TagID that projdoc_tag was last loaded for, so a change of TagID triggers a
     * reload.
     */
    private String projdoc_tag__resolvedKey;


    public ProjDocTag() {
    }

    public ProjDocTag(Long ID) {
        this.ID = ID;
    }

    public ProjDocTag(Long ID, String DocID, String TagID) {
        this.ID = ID;
        this.DocID = DocID;
        this.TagID = TagID;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. myDao then becomes null, and delete, update and
        // refresh throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProjDocTagDao() : null;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String DocID) {
        this.DocID = DocID;
    }

    public String getTagID() {
        return TagID;
    }

    public void setTagID(String TagID) {
        this.TagID = TagID;
    }

    /** To-one relationship, resolved on first access. */
    public ProjTag getProjdoc_tag() {
        String __key = this.TagID;
        // Loads when nothing has been resolved yet, or when the cached key differs from the
        // current TagID. The result may be null if no ProjTag has that key.
        if (projdoc_tag__resolvedKey == null || projdoc_tag__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProjTagDao targetDao = daoSession.getProjTagDao();
            ProjTag projdoc_tagNew = targetDao.load(__key);
            // The database load happens outside the lock. Only the cache field and its key are set
            // together under it.
            synchronized (this) {
                projdoc_tag = projdoc_tagNew;
            	projdoc_tag__resolvedKey = __key;
            }
        }
        return projdoc_tag;
    }

    public void setProjdoc_tag(ProjTag projdoc_tag) {
        synchronized (this) {
            this.projdoc_tag = projdoc_tag;
            // Setting the relation also rewrites TagID and marks it resolved, so the next get
            // returns this object without a load. null clears TagID.
            TagID = projdoc_tag == null ? null : projdoc_tag.getTagID();
            projdoc_tag__resolvedKey = TagID;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
