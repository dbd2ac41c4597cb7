/*
 * Drives a book reader screen. It loads a book's chapter index, downloads chapter text into
 * NovelManager's file store, posts bookmarks and reading progress, and caches a TTS voice list in
 * SharedPreferences. Call init first: every request except saveProgress binds to the stored
 * lifecycleOwner. Results reach the screen through three LiveData fields: chapters once the index
 * loads, startRead once a chapter is saved, and startTts once a voice list is cached. Chapter
 * fetches read paths from chapters.value, so getChapters should finish before them.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.android.read.reader.model.NovelChapter
import com.android.read.utils.NovelManager
import com.android.read.utils.SettingManager
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.model.BookResponse
import com.soltetec.diskpanda.model.VoiceListResponse
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable

class ReadViewModel: BaseObservableViewModel() {

    /**
     * Pairs the parsed book with its chapter list. Chapter numbers are 1-based, so chapter n is
     * read from list position n - 1.
     */
    val chapters = MutableLiveData<Pair<BookResponse,ArrayList<NovelChapter>>>()
    val startRead = MutableLiveData<Boolean>()
    val startTts = MutableLiveData<Boolean>()

    /**
     * Being lateinit, reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    fun init(lifecycleOwner: LifecycleOwner, loadView: LoadView){
        this.lifecycleOwner = lifecycleOwner
        setLoadingView(loadView)
    }

    fun getVoiceList(){
        // Holds the voice list as JSON. When it is blank, the fetch shows the loading view and
        // sets startTts only after the list has been stored.
        val voice = SPStaticUtils.getString("xf_tts_voice")
        if(voice.isNullOrBlank()){
            HttpRequest.post("epub/novel_voice_list")
                .asRequest()
                .compose(RxUtils.rxTranslate2Bean(VoiceListResponse::class.java))
                .map {
                    // The map yields Unit; only the side effect of storing the list matters
                    // downstream.
                    SPStaticUtils.put("xf_tts_voice",JSONObject.toJSONString(it.list))
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
                .subscribeTo(
                    onError = {
                        hideLoadingView()
                        ToastUtils.showShort("获取语音列表失败:${it.message}")
                    },
                    onSubscribe = {
                        showLoadingView()
                    },
                    onSuccess = {
                        hideLoadingView()
                        startTts.value = true
                    })
        }else{
            // A cached list exists, so TTS starts at once with it. The request below only
            // refreshes the cache, and its errors are ignored.
            startTts.value = true
            // Refresh the cached voice list in the background
            HttpRequest.post("epub/novel_voice_list")
                .asRequest()
                .compose(RxUtils.rxTranslate2Bean(VoiceListResponse::class.java))
                .map {
                    SPStaticUtils.put("xf_tts_voice",JSONObject.toJSONString(it.list))
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
                .subscribeTo(
                    onError = {},
                    onSubscribe = {},
                    onSuccess = {})
        }

    }

    fun addRemark(
        fid:String,
        chapter: Int,
        progress: Double,
        content: String,
        owner_uid: String
    ){
        // The content is trimmed, and a blank owner_uid falls back to the current user's id.
        HttpRequest.post("epub/add_bookmark")
            .param("fid", fid)
            .param("chapter", chapter)
            .param("progress", progress)
            .param("content", content.trim())
            .param("owner_uid", owner_uid.ifBlank {
                UserDataHelper.getInstance().getOriUid()
            }).asRequest()
            .compose(RxUtils.rxTranslateMsg())
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("添加失败:${it.message}")
                },
                onSubscribe = {
                    showLoadingView()
                },
                onSuccess = {
                    hideLoadingView()
                    ToastUtils.showShort("添加成功")
                })
    }

    fun saveProgress(
        chapter: Int,
        percent: Double,
        totalChapter: Int,
        fid: String,
        shareFid: String,
        fromUid: String
    ){
        // Progress is sent as one comma-joined string. For example, chapter 3, percent 0.42 and 20
        // chapters give "3,0.42,20". Blank share and from ids are passed as null.
        val observable = HttpRequest.post("epub/progress_submit")
            .param("progress", "${chapter},${percent},${totalChapter}")
            .param("fid", fid)
            .param("share_fid", shareFid.ifBlank {
                null
            })
            .param("from_uid", fromUid.ifBlank {
                null
            }).asRequest()
            .compose(RxUtils.rxTranslateMsg())
            .compose(RxUtils.rxSchedulerHelper())
        // Unlike the other requests, this one is not bound to lifecycleOwner, and both outcomes
        // are ignored.
        observable.subscribeTo(
            onError = {},
            onSuccess = {})
    }

    fun getRecentChapterContent(currChapter: Int,totalChapter: Int,novel: Int){
        // This is null until getChapters succeeds; the cache lookups and params then receive null
        // ids.
        val response = chapters.value?.first
        val requests = arrayListOf<Observable<String>>()
        // Prefetch the chapters around the current one that are not cached yet
        for (index in currChapter - 1..currChapter + 3){
            if(index >= 1 && index <= totalChapter && NovelManager.getInstance().getChapterFile(response?.bookid,response?.sourceid,index) == null){
                requests.add(
                    HttpRequest.post("", API.BOOK_URL + "chapter")
                        .param("oss_fid", response?.sourceid)
                        .param("sort", index)
                        .param("path", chapters.value?.second?.get(index - 1)?.path ?: "")
                        .param("novel", novel)
                        .asRequest()
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                        .map {
                            // Each chapter is saved under the same ids used by the lookup above.
                            // The "" only gives zip a value to combine.
                            NovelManager.getInstance().saveChapterFile2(response?.bookid, response?.sourceid,index, it["content"] as String)

                            ""
                        }
                )
            }
        }
        // zip waits for every request. One failure fails the whole batch, and that failure is only
        // logged. With no requests, zip completes without emitting.
        Observable.zip(requests){
            ""
        }.compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(
                onError = {
                    logD(this,"")
                }
            )

    }

    fun getChapterContent(
        ossFid: String,
        chapter: Int,
        parentFid: String,
        novel: Int
    ){
        // The chapter is saved with ossFid as both book and source id, matching the ids
        // getChapters assigns. This lets later getChapterFile lookups find it.
        HttpRequest.post("", API.BOOK_URL + "chapter")
            .param("oss_fid", ossFid)
            .param("sort", chapter)
            .param("novel", novel)
            .param("path", chapters.value?.second?.get(chapter - 1)?.path ?: "")
            .asRequest()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map {
                NovelManager.getInstance().saveChapterFile2(ossFid,ossFid,chapter,it["content"] as String)
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onSubscribe = {
                    showLoadingView()
                },
                onSuccess = {
                    hideLoadingView()
                    startRead.value = true
                })
    }

    fun getChapters(
        ossFid: String,
        fid: String,
        updateTime: Long,
        serverChapter: Int,
        novel: Int
    ){
        // Set inside map, which runs before onSuccess. It is therefore non-null by the time
        // onSuccess applies !!.
        var bookResponse: BookResponse? = null
        HttpRequest.post("", API.BOOK_URL + "index")
            .param("oss_fid", ossFid)
            .param("update_time", updateTime)
            .param("novel", novel)
            .asRequest()
            .compose(RxUtils.rxTranslate2Bean(BookResponse::class.java))
            .map {
                // A nonzero server chapter overrides the local one.
                if(serverChapter != 0){
                    it.chapter = serverChapter
                    val progress = SettingManager.getInstance().getReadProgress(ossFid)
                    // Local progress is reset to the start of the server chapter when it stands on
                    // chapter 1 or has a zero second value. For example, local [1, 4] with server
                    // 7 is saved as (7, 0, 0).
                    if(progress.size > 1 && (progress[0] == 1 || progress[1] == 0)){
                        SettingManager.getInstance().saveReadProgress(ossFid,it.chapter,0,0)
                    }
                }else{
                    val progress = SettingManager.getInstance().getReadProgress(ossFid)
                    if(progress.size > 1){
                        // Without a server chapter, reading resumes from the locally saved
                        // chapter, or from chapter 1 when none is saved.
                        it.chapter = progress[0]
                    }else{
                        it.chapter = 1
                    }
                }
                it.bookid = ossFid
                it.sourceid = ossFid
                bookResponse = it
                val chapters = ArrayList<NovelChapter>()
                var index = 1
                // Numbers the entries 1, 2, 3 in list order, so sort matches the 1-based chapter
                // index used for paths and file lookups.
                it.list?.forEach { response ->
                     response.sort = index++
                }
                // A missing list becomes empty, so onSuccess always posts a list.
                it.list ?: arrayListOf()
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onSubscribe = {
                    showLoadingView()
                },
                onSuccess = {
                    hideLoadingView()
                    chapters.value = (bookResponse!! to it)
                })
    }
}
