package com.velvenia.photoeffect.editor.editimage

import androidx.appcompat.app.AppCompatActivity

class EditImageActivity : AppCompatActivity()
