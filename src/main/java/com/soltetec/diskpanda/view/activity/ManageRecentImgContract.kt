/*
 * Declares one request, deleting files by a list of ids, and the deleteSuccess view callback.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.mvp.BaseContract

import java.util.ArrayList

interface ManageRecentImgContract {
    interface View:BaseContract.BaseView{
        fun deleteSuccess()
    }
    interface Presenter:BaseContract.BasePresenter<View>{
        fun deleteFiles(fid: ArrayList<String>)
    }
}
