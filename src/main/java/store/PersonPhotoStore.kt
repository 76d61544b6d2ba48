package store

import java.io.File

/**
 * 编辑人员基本信息时新选的照片（头像、身份证正面、反面）；null 表示没有新照片或已删除
 */
object PersonPhotoStore {

    private var avatar: File? = null
    private var front: File? = null
    private var back: File? = null

    fun setAvatar(file: File?) {
        avatar = file
    }

    fun getAvatar(): File? = avatar

    fun setFront(file: File?) {
        front = file
    }

    fun getFront(): File? = front

    fun setBack(file: File?) {
        back = file
    }

    fun getBack(): File? = back
}
