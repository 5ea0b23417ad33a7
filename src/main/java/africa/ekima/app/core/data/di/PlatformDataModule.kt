/*
 * Koin module that each platform target supplies through an actual declaration.
 */
package africa.ekima.app.core.data.di

import org.koin.core.module.Module

expect val platformDataModule: Module
