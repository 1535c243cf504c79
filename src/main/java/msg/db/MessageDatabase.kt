package msg.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cl.base.ActivityTrackingApp

/**
 * Local chat store: chat partners (CGJ), messages (CGB), unread bubbles (CGG) and profile visitors
 * (CGC). Opened once by [init] from the Application; [getInstance] opens it on first use otherwise.
 */
@Database(
    entities = [UserEntity::class, MessageEntity::class, BubbleEntity::class, SeenUserEntity::class],
    version = 1,
    exportSchema = false
)
abstract class MessageDatabase : RoomDatabase() {

    abstract fun messageDao(): MessageDao

    abstract fun bubbleDao(): BubbleDao

    abstract fun seenDao(): SeenDao

    abstract fun userDao(): UserDao

    companion object {

        private const val DB_NAME = "chat_message.db"

        @Volatile
        private var database: MessageDatabase? = null

        @JvmStatic
        fun init(context: Context): MessageDatabase {
            return database ?: synchronized(this) {
                database ?: Room.databaseBuilder(context.applicationContext, MessageDatabase::class.java, DB_NAME)
                    .build()
                    .also { database = it }
            }
        }

        @JvmStatic
        fun getInstance(): MessageDatabase = database ?: init(ActivityTrackingApp.getInstance())

        @get:JvmName("instance")
        val instance: MessageDatabase
            get() = getInstance()
    }
}
