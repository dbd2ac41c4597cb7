package com.github.lorbelix.image.glide.progress
