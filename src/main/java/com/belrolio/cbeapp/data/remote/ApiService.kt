/*
 * Declares the Retrofit endpoints the app calls on its backend, one suspend function per request,
 * so each must be invoked from a coroutine. Every path is relative, so Retrofit resolves it
 * against the base URL of the Retrofit instance that builds this interface. Functions returning a
 * model type get a converted body and throw on a non-2xx status. Functions returning Response hand
 * back the status and body for the caller to check instead. Nullable query arguments left null are
 * dropped from the URL, while non-null defaults such as the app slug are sent on every call.
 */
package com.belrolio.cbeapp.data.remote

import com.belrolio.cbeapp.data.model.ApiResponse
import com.belrolio.cbeapp.data.model.BookDetailsResponse
import com.belrolio.cbeapp.data.model.BooksApiResponse
import com.belrolio.cbeapp.data.model.CoursesApiResponse
import com.belrolio.cbeapp.data.model.DashboardData
import com.belrolio.cbeapp.data.model.Document
import com.belrolio.cbeapp.data.model.ExplanationRequest
import com.belrolio.cbeapp.data.model.ExplanationResponse
import com.belrolio.cbeapp.data.model.FlashcardDetails
import com.belrolio.cbeapp.data.model.FlashcardSet
import com.belrolio.cbeapp.data.model.PayoutHistoryResponse
import com.belrolio.cbeapp.data.model.SavedBook
import com.belrolio.cbeapp.data.model.TutorDeleteResponse
import com.belrolio.cbeapp.data.model.TutorHistoryDeleteRequest
import com.belrolio.cbeapp.data.model.TutorRequest
import com.belrolio.cbeapp.data.model.TutorResponse
import com.belrolio.cbeapp.data.model.TutorThreadResponse
import com.belrolio.cbeapp.data.model.TutorThreadsResponse
import com.belrolio.cbeapp.data.model.UnifiedSearchResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    /**
     * The app query defaults to "cbc" and, being non-null, is always sent; category and search are
     * added only when given.
     */
    @GET("api/get_books_kmtc.php")
    suspend fun getBooks(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("category") category: Int? = null,
        @Query("search") searchQuery: String? = null,
        @Query("app") app: String = "cbc"
    ): BooksApiResponse

    /**
     * user_id is optional; when it is null the request carries only id.
     */
    @GET("api/get_document_details.php")
    suspend fun getDocumentDetails(
        @Query("id") documentId: Int,
        @Query("user_id") userId: String? = null
    ): Document

    @GET("api/get_saved_books.php")
    suspend fun getSavedBooks(
        @Query("user_id") userId: String
    ): List<SavedBook>

    /**
     * Unlike getSavedBooks, userId is nullable here, so a null value produces a request with no
     * user_id parameter at all.
     */
    @GET("api/get_saved_documents.php")
    suspend fun getSavedDocuments(
        @Query("user_id") userId: String?
    ): List<Document>


    /**
     * The app slug defaults to "cbeapp" and is always sent.
     */
    @GET("api/student-services.php")
    suspend fun getStudentServices(
        @Query("app") app: String = "cbeapp"
    ): StudentServicesResponse
    /**
     * Sends no parameters or user identity; returning Response lets callers test the status
     * instead of catching an exception.
     */
    @GET("api/shares")
    suspend fun getShareCount(): Response<ShareCount>

    /**
     * A bodyless POST; Response<Unit> means only the status code matters to callers.
     */
    @POST("api/shares/increment")
    suspend fun incrementShareCount(): Response<Unit>

    /**
     * page and pageSize are required and always sent; each filter is added only when non-null, so
     * passing all nulls asks for an unfiltered page.
     */
    @GET("api/fetch_kmtc.php")
    suspend fun getDocuments(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("search") searchTerm: String? = null,
        @Query("sort") sortBy: String? = null,
        @Query("department") department: Int? = null,
        @Query("course") course: Int? = null,
        @Query("year") year: String? = null,
        @Query("document_type") documentType: String? = null
    ): ApiResponse

    /**
     * The body comes back as a raw String rather than a model, so the caller must parse it; the
     * query key here is userId, not user_id.
     */
    @GET("api/get_user_downloads.php")
    suspend fun getUserDownloads(@Query("userId") userId: String): Response<String>

    @GET("api/get_user_book_downloads.php")
    suspend fun getUserBookDownloads(@Query("userId") userId: String): Response<String>


    @GET("api/get_subscription_plans.php")
    suspend fun getSubscriptionPlans(): SubscriptionPlansResponse

    /**
     * Takes the same paging and filter parameters as getDocuments, without document_type and with
     * an optional user_id.
     */
    @GET("api/advanced_search_fetch_kmtc.php")
    suspend fun getUnifiedSearchResults(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("search") searchTerm: String? = null,
        @Query("sort") sortBy: String? = null,
        @Query("department") department: Int? = null,
        @Query("course") course: Int? = null,
        @Query("year") year: String? = null,
        @Query("user_id") userId: String? = null
    ): UnifiedSearchResponse

    /**
     * Both id and type are optional; with neither set the request has no query string.
     */
    @GET("api/download_quota.php")
    suspend fun getDownloadQuota(
        @Query("id") itemId: Int? = null,
        @Query("type") itemType: String? = null
    ): DownloadQuotaResponse

    /**
     * The defaults of page 1 and pageSize 20 are always sent, even when the caller passes nothing.
     */
    @GET("api/get_jobs_internships.php")
    suspend fun getJobsInternships(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("search") search: String? = null,
        @Query("type") type: String? = null,
        @Query("category") category: String? = null,
        @Query("location") location: String? = null
    ): JobsInternshipsResponse

    @GET("api/get_scholarships.php")
    suspend fun getScholarships(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("search") search: String? = null,
        @Query("type") type: String? = null,
        @Query("category") category: String? = null
    ): ScholarshipsResponse
    /**
     * The token goes verbatim into the Authorization header, so any scheme prefix must already be
     * part of the string.
     */
    @GET("api/dashboard_data.php")
    suspend fun getDashboardData(
        @Header("Authorization") token: String
    ): DashboardData
    /**
     * With no declared return type this returns Unit: the response body is discarded, and only a
     * failure status surfaces, as an exception.
     */
    @POST("api/update_mpesa_number.php")
    suspend fun updateMpesaNumber(@Body request: Map<String, String>)
    /**
     * Payout history and earnings are both keyed by firebase_uid rather than user_id.
     */
    @GET("api/get_payout_history.php")
    suspend fun getPayoutHistory(@Query("firebase_uid") uid: String): PayoutHistoryResponse

    @GET("api/get_affiliate_earnings.php")
    suspend fun getEarnings(@Query("firebase_uid") firebaseUid: String): EarningsResponse
    @GET("api/get_book_details.php")
    suspend fun getBookDetails(@Query("book_id") bookId: Int): BookDetailsResponse
    /**
     * A null lastCheckTimestamp leaves since out of the URL entirely.
     */
    @GET("api/check_updates.php")
    suspend fun checkForUpdates(
        @Query("since") lastCheckTimestamp: String?
    ): UpdateCheckResponse
    @GET("api/get_subscription_status.php")
    suspend fun getSubscriptionStatus(@Query("user_id") userId: String): SubscriptionStatusResponse

    @POST("api/log_download.php")
    suspend fun logDownload(
        @Body request: LogDownloadRequest
    ): Response<Unit>
    @GET("api/fetch_flashcard_sets.php")
    suspend fun getFlashcardSets(): List<FlashcardSet>

    @GET("api/fetch_flashcard_details.php")
    suspend fun getFlashcardDetails(
        @Query("id") setId: Int
    ): FlashcardDetails

    /**
     * Save and unsave take the same SaveBookRequest; only the endpoint path decides which action
     * runs.
     */
    @POST("api/save_book.php")
    suspend fun saveBook(@Body request: SaveBookRequest): Response<Unit>

    @POST("api/unsave_book.php")
    suspend fun unsaveBook(@Body request: SaveBookRequest): Response<Unit>

    @GET("api/track_promo_click.php")
    suspend fun trackPromoClick(@Query("id") promoId: Int): PromoTrackingResponse
    @POST("api/initiate_subscription_payment.php")
    suspend fun initiateSubscriptionPayment(@Body request: SubscriptionPaymentRequest): PaymentResponse

    /**
     * afterId is non-null with a default of 0, so it is always sent.
     */
    @GET("api/subscription_payment_status.php")
    suspend fun getSubscriptionPaymentStatus(
        @Query("userId") userId: String,
        @Query("afterId") afterId: Int = 0
    ): SubscriptionPaymentStatusResponse
    @Multipart
    @POST("api/mobile_upload.php")
    suspend fun uploadDocument(
        @Part("user_id") userId: RequestBody,
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part("school_id") schoolId: RequestBody,
        @Part("department_id") departmentId: RequestBody,
        @Part("course_id") courseId: RequestBody,
        @Part("level_of_study") levelOfStudy: RequestBody,
        @Part("document_type") documentType: RequestBody,
        @Part("access_type") accessType: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<UploadResponse>

    @POST("api/get_explanation.php")
    suspend fun getExplanation(
        @Body request: ExplanationRequest
    ): ExplanationResponse

    @POST("api/ai_tutor.php")
    suspend fun askTutor(@Body request: TutorRequest): TutorResponse

    /**
     * getTutorThreads, getTutorThread and deleteTutorHistory all use ai_tutor_history.php; this
     * GET sends no query.
     */
    @GET("api/ai_tutor_history.php")
    suspend fun getTutorThreads(): TutorThreadsResponse

    /**
     * Adds itemId and itemType to the same GET path to select a single thread.
     */
    @GET("api/ai_tutor_history.php")
    suspend fun getTutorThread(
        @Query("itemId") itemId: Int,
        @Query("itemType") itemType: String
    ): TutorThreadResponse

    /**
     * Deletion on this path uses a POST with a body rather than an HTTP DELETE.
     */
    @POST("api/ai_tutor_history.php")
    suspend fun deleteTutorHistory(@Body request: TutorHistoryDeleteRequest): TutorDeleteResponse
    @GET("api/get_courses.php")
    suspend fun getCourses(): CoursesApiResponse

    /**
     * The app slug defaults to "cbeapp" and is always sent.
     */
    @GET("api/get_promos.php")
    suspend fun getPromos(@Query("app") appSlug: String = "cbeapp"): PromosResponse

    @HTTP(method = "DELETE", path = "api/remove_user_download.php", hasBody = true)
    suspend fun removeUserDownload(@Body request: RemoveDownloadRequest): Response<Unit>

    @GET("api/filters.php")
    suspend fun getFilterOptions(): FilterOptionsResponse
    /**
     * Save and unsave share SaveDocumentRequest; the path alone selects the action.
     */
    @POST("api/save_document.php")
    suspend fun saveDocument(@Body request: SaveDocumentRequest): Response<Unit>

    @POST("api/unsave_document.php")
    suspend fun unsaveDocument(@Body request: SaveDocumentRequest): Response<Unit>
    /**
     * Returns Response, so an error status can be checked without an exception.
     */
    @GET("api/get_timetable.php")
    suspend fun getTimetable(@Query("user_id") userId: String): Response<TimetableResponse>

    /**
     * Saving returns the same TimetableResponse shape as fetching.
     */
    @POST("api/save_timetable.php")
    suspend fun saveTimetable(@Body request: TimetableSaveRequest): Response<TimetableResponse>
    /**
     * Config is requested by POST with a string map body serialized by the configured converter;
     * the caller chooses the keys.
     */
    @POST("api/app_config_v2.php")
    suspend fun getAppConfig(@Body body: Map<String, String>): AppConfigResponse
    /**
     * The body maps string keys to Int values, and only the status comes back.
     */
    @POST("api/increment_view.php")
    suspend fun incrementViewCount(@Body body: Map<String, Int>): Response<Unit>

}
