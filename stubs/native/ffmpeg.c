/* Stand-in for the ffmpeg library that the play decoder links against: empty. */
