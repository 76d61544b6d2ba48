/*
 * Builds the person tree for one project and narrows it to a single construction unit and its
 * supervisor. fetchPersonTree loads the raw tree and then the project's sections through
 * GetSectionsJob, and it returns at the first failure. It uses the section whose nodeId equals
 * constructionId to find the supervisor id and trims the top-level unit nodes to those ids. It
 * then marks levels and hasPerson bottom-up and prunes branches that have no persons, which must
 * happen in that order.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.DeptInfo
import com.selroria.lib_person.bean.GetPersonTreeParam
import com.selroria.lib_person.bean.GetPersonTreeResult
import com.selroria.lib_person.bean.PersonTree
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class GetPersonTreeJob(param: GetPersonTreeParam, private val constructionId: String) : ParamJob<GetPersonTreeResult>(param) {

    override fun doExecute(param: Any?): GetPersonTreeResult {
        return fetchPersonTree(param as GetPersonTreeParam, constructionId)
    }

    private interface GetPersonTree {
        @ServerName("LubanSphere")
        @GET("personmgr/person/loadPersonTree")
        fun getPersonTree(
                @Query("projectId") projectId: String?,
                @Query("jobType") jobType: Int?,
                @Query("lubanFlag") lubanFlag: Int?
        ): Call<PersonTree>
    }

    companion object PersonTreeLoader {

        fun fetchPersonTree(param: GetPersonTreeParam, constructionId: String): GetPersonTreeResult {
            val result = GetPersonTreeResult()
            val restClass = GetPersonTree::class.java
            val method = RestMethod.getMethodEx(restClass, "getPersonTree", String::class.java, Int::class.javaObjectType, Int::class.javaObjectType)
            val netResult = LbRestMethodProxy.callDataMethod(GetPersonTree::class.java, method, param.projectId, param.jobType, param.lubanFlag)
            result.fill(netResult)
            if (!result.isSucc) {
                return result
            }
            val personTree = netResult.result as PersonTree?

            val sectionsResult = GetSectionsJob.fetchSections(DeptInfo(param.projectId))
            result.fill(sectionsResult)
            if (!result.isSucc) {
                return result
            }

            var sections = sectionsResult.sections
            if (sections == null) {
                sections = ArrayList()
            }

            // When no section has this nodeId, construction is null and so is supervisorId.
            val construction = sections.find { it.nodeId == constructionId }

            // Example: with constructionId c1, a section with nodeId c1 and parentId s9 gives
            // supervisorId s9; a blank parentId such as a single space gives null.
            val supervisorId = construction?.parentId?.let {
                if (it.isNotBlank()) {
                    construction.parentId
                } else {
                    null
                }
            }

            //选择项目部单位
            var list = personTree?.children ?: ArrayList()
            // The top-level children list is edited in place, so removals show up in personTree;
            // if children is null, the fresh empty list is edited instead.
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val child = iterator.next()
                when(child?.title) {
                    "施工单位" -> {
                        retainConstructionChildren(child, constructionId)
                    }
                    "监理单位" -> {
                        if (supervisorId != null) {
                            retainSupervisionChildren(child, supervisorId)
                        } else {
                            // Without a supervisor id the whole 监理单位 node is dropped; nodes with
                            // any other title are left untouched.
                            iterator.remove()
                        }
                    }
                }
            }

            markLevels(personTree, 0)
            pruneEmptyBranches(personTree)

            result.personTree = personTree
            result.supervisorId = supervisorId
            return result
        }

        /**
         * Removes every direct child whose id differs from supervisorId; deeper levels are not
         * checked.
         */
        private fun retainSupervisionChildren(supervisionNode: PersonTree, supervisorId: String) {
            val listChildren = supervisionNode.children?: ArrayList()
            val listIterator = listChildren.iterator()
            while (listIterator.hasNext()) {
                val tree = listIterator.next()
                val treeId = tree?.id
                if (treeId != supervisorId) {
                    listIterator.remove()
                }
            }
        }

        /**
         * Applies the same filter against constructionId; if no child matches, this node is pruned
         * later unless its own type is 5.
         */
        private fun retainConstructionChildren(constructionNode: PersonTree, constructionId: String) {
            val listChildren = constructionNode.children?: ArrayList()
            val listIterator = listChildren.iterator()
            while (listIterator.hasNext()) {
                val tree = listIterator.next()
                val treeId = tree?.id
                if (treeId != constructionId) {
                    listIterator.remove()
                }
            }
        }

        /**
         * Sets level on each child but not on personTree itself, so the root's direct children get
         * 0 and their children get 1. The recursive call runs before the hasPerson check, so each
         * child's flag is final before its parent reads it.
         */
        private fun markLevels(personTree: PersonTree?, level: Int) {
            personTree?.let {
                var hasPerson = false
                val iterator = personTree.children?.iterator()
                while (iterator?.hasNext() == true) {
                    val child = iterator.next()
                    child?.level = level
                    markLevels(child, level + 1)
                    // type 5 nodes always count as having persons
                    if (child?.type == 5 || child?.hasPerson == true) {
                        hasPerson = true
                    }
                }
                personTree?.hasPerson = personTree.type == 5 || hasPerson
            }
        }

        /**
         * Removes each child whose hasPerson is not true and recurses into the rest; the node
         * passed in is never removed, so an empty root still reaches the result.
         */
        private fun pruneEmptyBranches(personTree: PersonTree?) {
            // 裁剪
            personTree?.let {
                val iterator = personTree.children?.iterator()
                while (iterator?.hasNext() == true) {
                    val child = iterator.next()
                    if (child?.hasPerson != true) {
                        iterator.remove()
                    } else {
                        pruneEmptyBranches(child)
                    }
                }
            }
        }
    }
}
