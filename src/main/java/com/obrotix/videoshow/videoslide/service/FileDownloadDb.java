/*
 * Stores material download records in the filedownlog table of the user database and reads them
 * back as SiteInfoBean or Material objects. Every public method except the constructor is
 * synchronized on the instance. Each one opens the database from the inherited helper, does its
 * work inside a transaction and closes the database in its finally block, so no connection stays
 * open between calls. Rows with downstate 3 are the completed downloads: updateDownloadState gives
 * them a material_sort value, and the two Material listing methods return only those rows, highest
 * material_sort first. getAllDownloadInfos also rebuilds the application's shared downloadedIds
 * list as a side effect.
 */
package com.obrotix.videoshow.videoslide.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Each instance gets its own UserDbHelper through DatabaseHolder, so synchronized only orders
 * calls made on the same instance.
 */
public class FileDownloadDb extends DatabaseHolder {

    public FileDownloadDb(Context context) {
        super(context);

    }

    /**
     * Looks up one material's row; material_id is the primary key, so there is at most one.
     * Returns null when no row matches or when any step throws. Only the download-related columns
     * are read; price, paper, detail, sort and the other catalogue fields are not filled from the
     * table.
     */
    public synchronized SiteInfoBean getDownloadInfo(int materialID) {
        SiteInfoBean siteInfoBean = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();
            String selection = "material_id = ?";
            String[] selectionArgs = new String[] {
                String.valueOf(materialID)
            };
            Cursor cursor = db
                    .query("filedownlog", new String[] {
                            "downpath", "savepath", "icon", "savename",
                            "material_name", "material_id", "material_type", "material_vercode",
                            "filesize",
                            "downlength", "downstate", "downstateheader", "is_first_url"
                    }, selection,
                            selectionArgs, null, null, null, null);
            Logger.log("FileDownLoadDB", "cursor.getCount()" + cursor.getCount());

            // An empty result still commits and ends the transaction before returning null; the
            // finally block then closes the database.
            if (cursor.getCount() == 0) {
                cursor.close();
                db.setTransactionSuccessful();
                db.endTransaction();
                return null;
            }
            siteInfoBean = new SiteInfoBean();
            cursor.moveToFirst();
            // Column indexes follow the order of the projection above, so adding or moving a
            // column there means renumbering these reads.
            siteInfoBean.zipUrl = cursor.getString(0);
            siteInfoBean.sFilePath = cursor.getString(1);
            siteInfoBean.materialIcon = cursor.getString(2);
            siteInfoBean.sFileName = cursor.getString(3);
            siteInfoBean.materialName = cursor.getString(4);
            siteInfoBean.materialID = cursor.getInt(5);
            siteInfoBean.materialType = cursor.getInt(6);
            siteInfoBean.materialVerCode = cursor.getInt(7);
            siteInfoBean.fileSize = cursor.getInt(8);
            siteInfoBean.downloadLength = cursor.getInt(9);
            siteInfoBean.state = cursor.getInt(10);
            siteInfoBean.downloadstateHeader = cursor.getInt(11);// downstateheader
            siteInfoBean.isFirstUrl = cursor.getInt(12);// is_first_url
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            siteInfoBean = null;
        } finally {
            if (db != null)
                db.close();
        }
        return siteInfoBean;

    }

    /**
     * Loads every row into a table keyed by material_id and refills FourVideoApplication's
     * downloadedIds from scratch along the way. Returns an empty Hashtable when filedownlog has no
     * rows. Returns null if anything throws, and in that case downloadedIds holds only the ids
     * read before the failure.
     */
    public synchronized Hashtable<Integer, SiteInfoBean> getAllDownloadInfos() {
        SQLiteDatabase db = null;
        Hashtable<Integer, SiteInfoBean> downLoadInfos = new Hashtable<Integer, SiteInfoBean>();
        // Cleared before the query so that ids of rows deleted since the last call do not stay in
        // the shared list.
        FourVideoApplication.getInstance().downloadedIds.clear();
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.query("filedownlog", new String[] {
                    "downpath", "savepath", "icon", "savename", "material_name",
                    "material_id", "material_type", "material_vercode", "material_price",
                    "material_paper", "material_detail", "material_pub_time",
                    "material_is_new", "material_pic", "material_sort", "filesize",
                    "downlength", "downstate", "downstateheader", "is_first_url"
            }, null, null, null, null, null, null);

            int cursorCount = cursor.getCount();
            cursor.moveToFirst();
            // The loop is bounded by the row count, so on an empty cursor the failed moveToFirst
            // is never followed by a read.
            for (int i = 0; i < cursorCount; i++) {
                SiteInfoBean siteInfoBean = new SiteInfoBean();
                siteInfoBean.zipUrl = cursor.getString(0);
                siteInfoBean.sFilePath = cursor.getString(1);
                siteInfoBean.materialIcon = cursor.getString(2);
                siteInfoBean.sFileName = cursor.getString(3);
                siteInfoBean.materialName = cursor.getString(4);
                siteInfoBean.materialID = cursor.getInt(5);
                siteInfoBean.materialType = cursor.getInt(6);
                siteInfoBean.materialVerCode = cursor.getInt(7);
                siteInfoBean.materialPrice = cursor.getDouble(8);
                siteInfoBean.materialPaper = cursor.getString(9);
                siteInfoBean.materialDetail = cursor.getString(10);
                siteInfoBean.materialPubTime = cursor.getString(11);
                siteInfoBean.materialIsNew = cursor.getInt(12);
                siteInfoBean.materialPic = cursor.getString(13);
                siteInfoBean.materialSort = cursor.getInt(14);
                siteInfoBean.fileSize = cursor.getInt(15);
                siteInfoBean.downloadLength = cursor.getInt(16);
                siteInfoBean.state = cursor.getInt(17);
                siteInfoBean.downloadstateHeader = cursor.getInt(18);// downstateheader
                siteInfoBean.isFirstUrl = cursor.getInt(19);// is_first_url
                // unfinished (0) or failed (-1) downloads are reported with state 1
                if (siteInfoBean.state == 0
                        || siteInfoBean.state == -1) {
                    siteInfoBean.state = 1;
                }
                // material_id is unique in the table, so put never overwrites a bean added earlier
                // in this loop.
                downLoadInfos.put(siteInfoBean.materialID, siteInfoBean);
                // The contains check keeps each id at most once in the shared list.
                if (!FourVideoApplication.getInstance().downloadedIds
                        .contains(siteInfoBean.materialID))
                    FourVideoApplication.getInstance().downloadedIds
                            .add(siteInfoBean.materialID);
                cursor.moveToNext();
            }
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            downLoadInfos = null;
        } finally {
            if (db != null)
                db.close();
        }
        return downLoadInfos;
    }

    /**
     * Writes the whole bean as one row. Because material_id is the primary key, replace drops any
     * existing row for that material before inserting, so every column, item_list included, is
     * overwritten rather than merged. Exceptions are printed and then ignored, so the caller gets
     * no signal of failure.
     */
    public synchronized void saveDownloadInfo(SiteInfoBean siteInfoBean) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("downpath", siteInfoBean.zipUrl);
            cv.put("savepath", siteInfoBean.sFilePath);
            cv.put("icon", siteInfoBean.materialIcon);
            cv.put("savename", siteInfoBean.sFileName);
            cv.put("material_name", siteInfoBean.materialName);
            cv.put("material_id", siteInfoBean.materialID);
            cv.put("material_type", siteInfoBean.materialType);
            cv.put("material_vercode", siteInfoBean.materialVerCode);
            cv.put("material_price", siteInfoBean.materialPrice);
            cv.put("material_paper", siteInfoBean.materialPaper);
            cv.put("material_detail", siteInfoBean.materialDetail);
            cv.put("material_pub_time", siteInfoBean.materialPubTime);
            cv.put("material_is_new", siteInfoBean.materialIsNew);
            cv.put("material_pic", siteInfoBean.materialPic);
            cv.put("material_sort", siteInfoBean.materialSort);
            cv.put("item_list", siteInfoBean.itemList);
            cv.put("filesize", siteInfoBean.fileSize);
            cv.put("downlength", siteInfoBean.downloadLength);
            cv.put("downstate", siteInfoBean.state);
            cv.put("downstateheader", siteInfoBean.downloadstateHeader);// downstateheader
            cv.put("is_first_url", siteInfoBean.isFirstUrl);// is_first_url
            db.replace("filedownlog", "material_id", cv);

            db.setTransactionSuccessful();
            if (db != null)
                db.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Sets a material's downstate and material_sort; when the new state is 3 it also sets
     * is_first_url to 1. The sort value is computed whatever the state is. An id with no row
     * matches nothing and changes nothing.
     */
    public synchronized void updateDownloadState(int state, int materialID) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // Counts the rows already in state 3; this cursor is used only for its getCount.
            Cursor cursor = db.query("filedownlog", new String[] {
                    "material_id", "downstate"
            }, "downstate = ?",
                    new String[] {
                        "3"
                    }, null, null, null, null);
            // the new entry sorts ahead of every completed download
            int sort = cursor.getCount() + 1;
            // Example: with 4 rows already at state 3, sort is 5, so this material lists first
            // under the material_sort desc order. If this material is itself already in state 3,
            // it is part of that count.
            if (state == 3) {
                db.execSQL(
                        "update filedownlog set downstate=?,material_sort=?,is_first_url=? where material_id=?",
                        new Object[] {
                                Integer.valueOf(state), sort, 1, Integer.valueOf(materialID)
                        });
            } else {
                db.execSQL(
                        "update filedownlog set downstate=?,material_sort=? where material_id=?",
                        new Object[] {
                                Integer.valueOf(state), sort, Integer.valueOf(materialID)
                        });
            }

            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Copies each Material's material_sort onto the row with the same id, all inside one
     * transaction. Returns true after the commit, including for an empty list. Returns false if
     * any statement throws. Ids that have no row are passed over by the UPDATE without error.
     */
    public synchronized boolean updateMaterialSort(List<Material> materials) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();
            for (Material material : materials) {
                db.execSQL("update filedownlog set material_sort=? where material_id=?",
                        new Object[] {
                                material.getMaterial_sort(), material.getId()
                        });
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return false;
    }

    /**
     * Lists the rows in state 3 as Material objects, highest material_sort first, which is the
     * order that updateDownloadState and updateMaterialSort set up. Returns an empty list when
     * there are none and null if the query or any read throws.
     */
    public synchronized List<Material> getDownloadedMaterials() {
        SQLiteDatabase db = null;
        List<Material> downLoadInfos = new ArrayList<Material>();
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.query("filedownlog", new String[] {
                    "material_sort", "material_id", "icon", "material_name",
                    "material_type",
                    "material_vercode", "material_price", "material_pub_time",
                    "material_is_new",
                    "material_paper", "material_detail", "material_pic"
            },
                    "downstate=?",
                    new String[] {
                            "3"
                    }, null, null, "material_sort desc", null);

            int cursorCount = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < cursorCount; i++) {
                Material material = new Material();

                material.setMaterial_sort(cursor.getInt(0));
                material.setId(cursor.getInt(1));
                material.setMaterial_icon(cursor.getString(2));
                material.setMaterial_name(cursor.getString(3));
                material.setMaterial_type(cursor.getInt(4));
                material.setVer_code(cursor.getInt(5));
                // material_price is stored as DOUBLE but read here with getFloat, so the value
                // comes back at float precision.
                material.setPrice(cursor.getFloat(6));
                material.setPub_time(cursor.getString(7));
                material.setIs_new(cursor.getInt(8));
                material.setMaterial_paper(cursor.getString(9));
                material.setMaterial_detail(cursor.getString(10));
                material.setMaterial_pic(cursor.getString(11));
                downLoadInfos.add(material);

                cursor.moveToNext();
            }
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            downLoadInfos = null;
        } finally {
            if (db != null)
                db.close();
        }
        return downLoadInfos;
    }

    /**
     * Removes the material's row if present. An unknown id deletes nothing, and any error is
     * swallowed without logging.
     */
    public synchronized void deleteDownloadInfo(int materialID) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from filedownlog where material_id=?",
                    new Object[] {
                        Integer.valueOf(materialID)
                    });
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Updates only the progress and state columns of an existing row. Unlike saveDownloadInfo it
     * never inserts, so a bean whose material has no saved row changes nothing. Errors are
     * swallowed without logging.
     */
    public synchronized void updateDownloadProgress(SiteInfoBean siteInfoBean) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(
                    "update filedownlog set downlength=?, filesize=?, downstate=?,is_first_url=?, downstateheader=? where material_id=?",
                    new Object[] {
                            siteInfoBean.downloadLength, siteInfoBean.fileSize,
                            siteInfoBean.state,
                            siteInfoBean.isFirstUrl, siteInfoBean.downloadstateHeader,
                            siteInfoBean.materialID
                    });
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Lighter listing of the state 3 rows, carrying only id, icon, type and the item_list text, in
     * the same material_sort desc order. Columns are found by name rather than by position. Unlike
     * getDownloadedMaterials, a failure returns an empty list instead of null, so callers cannot
     * tell an error apart from having no downloads.
     */
    public synchronized List<Material> getDownloadedMaterialBriefs() {
        SQLiteDatabase db = null;
        List<Material> downLoadInfos = new ArrayList<Material>();
        try {
            db = helper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.query("filedownlog", new String[] {
                    "material_id", "icon", "material_type", "item_list"
            },
                    "downstate=?",
                    new String[] {
                            "3"
                    }, null, null, "material_sort desc", null);

            int cursorCount = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < cursorCount; i++) {
                Material material = new Material();
                material.setId(cursor.getInt(cursor.getColumnIndex("material_id")));
                material.setMaterial_icon(cursor.getString(cursor.getColumnIndex("icon")));
                material.setMaterial_type(cursor.getInt(cursor.getColumnIndex("material_type")));
                material.setItemlist_str(cursor.getString(cursor.getColumnIndex("item_list")));
                downLoadInfos.add(material);
                cursor.moveToNext();
            }
            cursor.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so that a partly filled list is never returned.
            downLoadInfos.clear();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return downLoadInfos;
    }
}
