// Stand-in for Minecraft's client: its world, and a chat that shows on standard output.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public final Gui gui = new Gui();

    public static Minecraft getInstance() { return INSTANCE; }

    public static class Gui {
        private final ChatComponent chat = new ChatComponent();

        public ChatComponent getChat() { return chat; }
    }

    public static class ChatComponent {
        public void addMessage(Component message) {
            System.out.println(message.getString());
        }
    }
}
