// Stand-in for a Minecraft server's chat text, read from its JSON form.
package net.minecraft.server.v1_12_R1;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		/** Reads a JSON text object such as {"text":"hello"}. */
		public static IChatBaseComponent a(String json) {
			Object text = new Yaml().<Map<String, Object>>load(json).get("text");
			return () -> String.valueOf(text);
		}
	}
}
