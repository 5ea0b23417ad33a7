/*
 * Supplies the desktop's Koin data bindings, backing SecureStorage with one DesktopSecureStorage.
 */
package africa.ekima.app.core.data.di

import africa.ekima.app.core.data.secure.DesktopSecureStorage
import africa.ekima.app.core.data.secure.SecureStorage
import org.koin.core.module.Module
import org.koin.dsl.module

actual val platformDataModule: Module = module {
    // single makes every SecureStorage request share one lazily built instance.
    single<SecureStorage> { DesktopSecureStorage() }
}
