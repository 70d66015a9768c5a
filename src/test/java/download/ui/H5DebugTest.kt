package download.ui

import android.os.Environment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class H5DebugTest {
    @Test
    fun paths() {
        val app = RuntimeEnvironment.getApplication()
        println("EXT=" + Environment.getExternalStorageDirectory() + " canon=" + Environment.getExternalStorageDirectory()?.canonicalPath)
        println("PUB=" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
        val pi = app.packageManager.resolveContentProvider("com.ixletec.browser.fileprovider", android.content.pm.PackageManager.GET_META_DATA)
        println("PI=" + pi + " meta=" + pi?.metaData?.keySet() + " res=" + pi?.metaData?.getInt("android.support.FILE_PROVIDER_PATHS"))
        val parser = pi!!.loadXmlMetaData(app.packageManager, "android.support.FILE_PROVIDER_PATHS")
        var t = parser.next()
        while (t != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) { if (t == org.xmlpull.v1.XmlPullParser.START_TAG) println("TAG " + parser.name + " " + parser.getAttributeValue(null, "path") + " " + parser.getAttributeValue(null, "name")); t = parser.next() }
    }
}
