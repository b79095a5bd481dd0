/*
 * Builds Retrofit service proxies for one base URL, with subclasses changing behaviour through
 * four protected hooks. Callers chain the setters and then call build, which creates a new
 * OkHttpClient and Retrofit instance from the settings held at that moment. Each outgoing request
 * first passes through alterRequest and then through addHeaders. After that it goes to the
 * optional logging interceptor. Converters are tried in this order: scalars, then the JSON/XML/raw
 * qualified factory, then any added by configureRetrofit.
 */
package fr.zenberel.modules.common.rest.service

import fr.zenberel.modules.common.rest.httpconverter.QualifiedTypeConverterFactory
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.JsonConverterFactory
import fr.zenberel.modules.common.rest.httpconverter.rawconverter.RawConverterFactory
import fr.zenberel.modules.common.rest.httpconverter.xmlconverter.XmlConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

abstract class AbstractServiceBuilder(private val server: String) {

    /**
     * Starts at BASIC, so request lines are logged unless NO_LOG is chosen.
     */
    private var logPolicy = LogPolicy.BASIC

    /**
     * Timeouts are whole seconds and are converted with TimeUnit.SECONDS when the client is built.
     */
    private var connectTimeout = 60

    private var readTimeout = 60

    private var writeTimeout = 60

    enum class LogPolicy {
        NO_LOG, BASIC, ALL
    }

    fun logPolicy(policy: LogPolicy): AbstractServiceBuilder {
        this.logPolicy = policy
        return this
    }

    fun setConnectTimeout(connectTimeout: Int): AbstractServiceBuilder {
        this.connectTimeout = connectTimeout
        return this
    }

    fun setReadTimeout(readTimeout: Int): AbstractServiceBuilder {
        this.readTimeout = readTimeout
        return this
    }

    fun setWriteTimeout(writeTimeout: Int): AbstractServiceBuilder {
        this.writeTimeout = writeTimeout
        return this
    }

    /**
     * Each call builds a fresh client and Retrofit, so setters called afterwards only affect later
     * builds.
     */
    fun <T> build(service: Class<T>): T {
        val retrofit = buildRetrofit()

        return retrofit.create(service)
    }

    private fun buildRetrofit(): Retrofit {
        // Retrofit asks converter factories in the order they were added, so
        // ScalarsConverterFactory claims the types it supports before the qualified factory sees
        // them.
        val builder = Retrofit.Builder()
            .client(buildOkHttpClient())
            .baseUrl(server)
            .addConverterFactory(ScalarsConverterFactory.create())

        builder.addConverterFactory(
            QualifiedTypeConverterFactory(
                JsonConverterFactory.create(),
                XmlConverterFactory.create(),
                RawConverterFactory.create()
            )
        )

        // Runs after the default converters are registered, so any factory a subclass adds is
        // consulted only after those.
        configureRetrofit(builder)

        return builder.build()
    }

    private fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        builder
            .connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)

        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // alterRequest runs first, so the headers from addHeaders are added to the
                // rewritten request and are never replaced by it.
                val builder = alterRequest(chain.request()).newBuilder()
                addHeaders(builder)
                return chain.proceed(builder.build())
            }
        })

        // With NO_LOG no logging interceptor is added at all. The NONE branch below is only there
        // to make the when exhaustive.
        if (logPolicy != LogPolicy.NO_LOG) {
            val level = when(this.logPolicy) {
                LogPolicy.NO_LOG -> HttpLoggingInterceptor.Level.NONE
                LogPolicy.BASIC -> HttpLoggingInterceptor.Level.BASIC
                LogPolicy.ALL -> HttpLoggingInterceptor.Level.BODY
            }

            // Added after the header interceptor, so the logs show the altered URL and the added
            // headers.
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(level))
        }

        // Called last, so a subclass can override the timeouts, redirects or interceptors set
        // above.
        configureOkHttpClient(builder)

        return builder.build()
    }

    protected open fun addHeaders(builder: Request.Builder) {}

    protected open fun alterRequest(request: Request): Request {
        return request
    }

    protected open fun configureOkHttpClient(okHttpBuilder: OkHttpClient.Builder) {}

    protected open fun configureRetrofit(retrofitBuilder: Retrofit.Builder) {}

    companion object {

        /**
         * Values are in seconds to match the timeout setters; for example, setReadTimeout(2 *
         * MINUTE) gives a 120-second read timeout.
         */
        const val SECOND = 1

        const val MINUTE = 60

        const val HOUR = 60 * 60

        const val DAY = 24 * 60 * 60
    }

}
