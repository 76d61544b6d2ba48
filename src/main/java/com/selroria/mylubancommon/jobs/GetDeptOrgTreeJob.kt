/*
 * Loads the units and projects beneath one department over REST and turns the flat list into a
 * cache of parent id to child nodes. doExecute calls the remote list method with the department's
 * id and copies the call status into the result. On success it flags an empty result, passes the
 * list to cacheDeptOrgNodes and attaches the cached children for that id. buildOrgTree recurses
 * downward from the department, writing each parent's children into the map taken from the
 * parameter's orgProjMap.
 */
package com.selroria.mylubancommon.jobs

import android.text.TextUtils

import util.CollectionUtils

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.events.DeptOrgEntity
import com.selroria.mylubancommon.events.DeptOrgEntity.GetDeptOrgList2Param
import com.selroria.mylubancommon.events.DeptOrgEntity.GetDeptOrgListResult

import java.util.ArrayList
import java.util.HashMap

class GetDeptOrgTreeJob(orgInfo: GetDeptOrgList2Param) :
    ParamJob<GetDeptOrgListResult>(orgInfo) {

    /**
     * When this is null nothing is cached, and doExecute then attaches an empty children list.
     */
    private val deptOrgTreeMap:HashMap<String, MutableList<OrgInfo>>? = orgInfo.orgProjMap

    override fun doExecute(arg: Any): GetDeptOrgListResult {
        val result = GetDeptOrgListResult()
        // arg must be a GetDeptOrgList2Param, or the cast throws.
        val param = arg as GetDeptOrgList2Param
        val deptId = param.orgInfo.id
        val getDeptOrgId = RestMethod.getMethod(GetDeptOrgListJob.GetDeptOrgList::class.java, "getDeptOrgList", deptId)
        val netRes: RestMethod.RestResult = LbRestMethodProxy.callMethodV2(GetDeptOrgListJob.GetDeptOrgList::class.java, getDeptOrgId, deptId)
        result.fill(netRes)
        if (netRes.isSucc) {
            result.orgInfo = param.orgInfo
            result.deptOrgInfoList = netRes.result as MutableList<DeptOrgEntity.DeptOrgInfo>
            if (!CollectionUtils.isEmpty(result.deptOrgInfoList)) {
                // A list holding only the department itself with no projects, such as just
                // {id=deptId, projects=[]}, counts as empty, the same as an empty list.
                if (result.deptOrgInfoList.size == 1 && TextUtils.equals(deptId,result.deptOrgInfoList[0].id) && CollectionUtils.isEmpty(result.deptOrgInfoList[0].projects)){
                    result.isEmpty = true
                }
            } else {
                result.isEmpty = true
            }
            val deptOrgInfoList = result.deptOrgInfoList
            // buildOrgTree removes each placed child from the list it is given, so this list
            // shrinks as the tree is built.
            cacheDeptOrgNodes(deptId,deptOrgInfoList)
            // result.orgInfo was just set to param.orgInfo, so this looks up deptId, and a missing
            // entry becomes an empty list.
            val orgChildren = deptOrgTreeMap?.get(result.orgInfo?.id)
            result.orgInfo.children = (orgChildren?:ArrayList()) as MutableList<OrgInfo>?
        }
        return result
    }
    /**
     * 将部门关系树根据层级关系生成二维部门数组之后保存至缓存中
     *
     * @param deptOrgNodes 部门列表(从服务器获取到的原始数据)
     */
    open fun cacheDeptOrgNodes(id: String,deptOrgNodes: MutableList<DeptOrgEntity.DeptOrgInfo>) {
        if (!CollectionUtils.isEmpty(deptOrgNodes)) {
            if (deptOrgNodes.size == 1 && TextUtils.equals(id,deptOrgNodes[0].id) && CollectionUtils.isEmpty(deptOrgNodes[0].projects)) {
                deptOrgTreeMap?.put(id,ArrayList())
            }else{
                buildOrgTree(id, "0", deptOrgNodes)
            }
        } else {
            deptOrgTreeMap?.put(id,ArrayList())
        }
    }
    /**
     * 创建部门结构树
     *
     * @param id   当前部门ID
     * @param type 类型(部门 / 项目)
     * @param deptOrgInfoList 列表(通过接口从服务器端获得)
     */
    private fun buildOrgTree(id: String, type: String,
                             deptOrgInfoList: MutableList<DeptOrgEntity.DeptOrgInfo>) {
        // Reuses any list already cached for this id, so new children are appended to it rather
        // than replacing it.
        val deptOrgTree = deptOrgTreeMap?.get(id)?: ArrayList()

        val idList: MutableList<String> = ArrayList()
        val typeList: MutableList<String> = ArrayList()
        val iterator = deptOrgInfoList.iterator()
        var projExDetailList:MutableList<DeptOrgEntity.ProjNameVo>? =null
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (TextUtils.equals(id, item.parentId)) {
                // 将此部门的id,type加入到结构树中
                val childId = item.id
                idList.add(childId)
                typeList.add(item.type.toString())
                // A null sortOrder becomes 0, and children start as null until projects are
                // attached below.
                val deptOrg = OrgInfo(item.name, item.id, item.parentId, toOrgType(item.type), item.sortOrder ?: 0,null)
                deptOrgTree?.add(deptOrg)

                if (!CollectionUtils.isEmpty(item.projects)){
                    val projOrgInfoList = ArrayList<OrgInfo>()
                    for (proj in item.projects){
                        // Each project becomes a leaf under its department with type 9, sort 0, no
                        // children, and projType -1 when null.
                        val projOrg = OrgInfo(proj.projName,proj.ppid.toString(),childId, 9,0, mutableListOf(),proj.projType?:-1)
                        projOrgInfoList.add(projOrg)
                    }
                    deptOrg.children = projOrgInfoList
                }

                // 由于已经把此部门的id,type加入到结构树中,接下来即可删除此部门
                iterator.remove()
            }
            // The entry for id itself carries the projects that sit directly under it, and these
            // are added after its sub-departments.
            if (TextUtils.equals(id,item.id)){
                projExDetailList = item.projects
            }
        }
        // Given children deptA and deptB and one own project, the list ends as [deptA, deptB,
        // proj1].
        if (!CollectionUtils.isEmpty(projExDetailList)){
            for (projEx in projExDetailList!!) {
                val proj = OrgInfo(projEx?.projName?:"",projEx?.ppid?.toString()?:"",id,9,0, mutableListOf(),projEx?.projType?:-1)
                deptOrgTree!!.add(proj)
            }
        }
        // Stores the list, which is needed when it was newly created above.
        deptOrgTreeMap?.put(id, deptOrgTree)
        if (idList.isEmpty()){
            return
        }
        val size = idList.size
        // Depth-first, each child is handled with the shrunk list, so entries already placed are
        // never matched again.
        for (i in 0 until size){
            buildOrgTree(idList[i], typeList[i], deptOrgInfoList)
        }
    }
    /**
     * Converts the server's department type to the OrgInfo type code: 0 to 2, 1 to 6, 2 to 7, 3 to
     * 8, and anything else, including null, to -1.
     */
    private fun toOrgType(type: Int?): Int {
        return when(type) {
            0 -> 2
            1 -> 6
            2 -> 7
            3 -> 8
            else -> -1
        }
    }
}
