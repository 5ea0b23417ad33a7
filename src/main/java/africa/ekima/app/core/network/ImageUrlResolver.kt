package africa.ekima.app.core.network

/**
 * Turns the relative paths the API returns for images and files into
 * absolute URLs against the server's base URL.
 */
class ImageUrlResolver(private val baseUrl: String) {
    fun resolve(path: String?): String? {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) return path
        return baseUrl.trimEnd('/') + "/" + path.trimStart('/')
    }
}
