package ru.dorveto.livewallpapers

import android.app.Application

/**
 * The application: owns the parts of the app that live as long as the process.
 */
class App : Application()
