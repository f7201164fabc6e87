/*
 * Stand-in for the JSR-184 (Mobile 3D Graphics) class of this name: no registry serves an
 * implementation, so stubs/ holds the members DranoZo calls and nothing else. Not the real API.
 */
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;
import java.util.zip.Adler32;

import javax.imageio.ImageIO;

/**
 * Loads a class-path resource: a PNG image becomes one Image2D; a file in the JSR-184 file format
 * gives its root objects (those no other object refers to), in file order. Only uncompressed
 * sections and the object types the game's models use are read: Header, World, Mesh, Appearance,
 * Material, Texture2D and Image2D.
 */
public class Loader {

    private static final byte[] M3G_IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 0x50, 0x4E, 0x47};

    // Objects read so far, by file index - 1 (index 0 means null), and whether another refers to
    // each.
    private final Vector objects = new Vector();
    private final Vector referenced = new Vector();

    private Loader() {
    }

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        if (startsWith(data, PNG_SIGNATURE)) {
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                throw new IOException("unreadable PNG: " + name);
            }
            // The real Loader keeps the decoded pixels and format in the Image2D; this stub keeps
            // only the width and height.
            Image2D image2D = new Image2D();
            image2D.width = image.getWidth();
            image2D.height = image.getHeight();
            return new Object3D[] {image2D};
        }
        if (!startsWith(data, M3G_IDENTIFIER)) {
            throw new IOException("neither PNG nor M3G: " + name);
        }
        try {
            return new Loader().readFile(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        } catch (BufferUnderflowException e) {
            throw new IOException("truncated M3G data: " + name);
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private Object3D[] readFile(ByteBuffer file) throws IOException {
        file.position(M3G_IDENTIFIER.length);
        while (file.hasRemaining()) {
            int start = file.position();
            int compression = file.get();
            int totalLength = file.getInt();
            file.getInt(); // uncompressed length
            // JSR-184 files may hold zlib-compressed sections, which the real Loader inflates;
            // this stub throws for any section whose compression byte is not 0.
            if (compression != 0) {
                throw new IOException("compressed sections are not supported");
            }
            if (totalLength < 13 || start + totalLength > file.limit()) {
                throw new IOException("bad section length");
            }
            Adler32 checksum = new Adler32();
            checksum.update(file.array(), start, totalLength - 4);
            ByteBuffer section = slice(file, totalLength - 13);
            if ((int) checksum.getValue() != file.getInt()) {
                throw new IOException("section checksum mismatch");
            }
            while (section.hasRemaining()) {
                int type = section.get() & 0xFF;
                int length = section.getInt();
                if (length < 0 || length > section.remaining()) {
                    throw new IOException("bad object length");
                }
                objects.addElement(readObject(type, slice(section, length)));
                referenced.addElement(Boolean.FALSE);
            }
        }
        if (objects.isEmpty()) {
            throw new IOException("missing header object");
        }
        Vector roots = new Vector();
        for (int i = 1; i < objects.size(); i++) {
            if (referenced.elementAt(i) == Boolean.FALSE) {
                roots.addElement(objects.elementAt(i));
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private static ByteBuffer slice(ByteBuffer buffer, int length) {
        ByteBuffer part = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
        part.limit(length);
        buffer.position(buffer.position() + length);
        return part;
    }

    /**
     * The header object (type 0) is read as null: it is never returned.
     */
    private Object3D readObject(int type, ByteBuffer in) throws IOException {
        if (type == 0) {
            if (!objects.isEmpty() || in.get() != 1 || in.get() != 0) {
                throw new IOException("bad header object");
            }
            return null;
        }
        if (objects.isEmpty()) {
            throw new IOException("missing header object");
        }
        Object3D object;
        switch (type) {
            case 3:
                object = readAppearance(in);
                break;
            case 10:
                object = readImage2D(in);
                break;
            case 13:
                object = readMaterial(in);
                break;
            case 14:
                object = readMesh(in);
                break;
            case 17:
                object = readTexture2D(in);
                break;
            case 22:
                object = readWorld(in);
                break;
            // The real Loader reads every object type of the file format; this stub throws for any
            // type not listed here.
            default:
                throw new IOException("unsupported object type " + type);
        }
        return object;
    }

    private Object3D reference(ByteBuffer in, Class type) throws IOException {
        int index = in.getInt();
        if (index == 0) {
            return null;
        }
        if (index < 2 || index > objects.size() || !type.isInstance(objects.elementAt(index - 1))) {
            throw new IOException("bad object reference " + index);
        }
        referenced.setElementAt(Boolean.TRUE, index - 1);
        return (Object3D) objects.elementAt(index - 1);
    }

    private static boolean readBoolean(ByteBuffer in) throws IOException {
        int value = in.get();
        if (value != 0 && value != 1) {
            throw new IOException("bad boolean");
        }
        return value == 1;
    }

    private static int readColor(ByteBuffer in, boolean alpha) {
        int rgb = ((in.get() & 0xFF) << 16) | ((in.get() & 0xFF) << 8) | (in.get() & 0xFF);
        int a = alpha ? in.get() & 0xFF : 0xFF;
        return (a << 24) | rgb;
    }

    /**
     * Object3D data: the user ID; animation tracks and user parameters are skipped.
     */
    private Object3D readObject3D(ByteBuffer in, Object3D object) throws IOException {
        // The real Loader attaches animation tracks and user parameters to the object; this stub
        // only reads past them.
        object.userID = in.getInt();
        int tracks = in.getInt();
        for (int i = 0; i < tracks; i++) {
            in.getInt();
        }
        int parameters = in.getInt();
        for (int i = 0; i < parameters; i++) {
            in.getInt();
            int length = in.getInt();
            in.position(in.position() + length);
        }
        return object;
    }

    private void readTransformable(ByteBuffer in, Transformable object) throws IOException {
        readObject3D(in, object);
        if (readBoolean(in)) {
            object.setTranslation(in.getFloat(), in.getFloat(), in.getFloat());
            object.setScale(in.getFloat(), in.getFloat(), in.getFloat());
            object.setOrientation(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat());
        }
        if (readBoolean(in)) {
            float[] elements = new float[16];
            for (int i = 0; i < 16; i++) {
                elements[i] = in.getFloat();
            }
            Transform transform = new Transform();
            transform.postMultiply(elements);
            object.setTransform(transform);
        }
    }

    private void readNode(ByteBuffer in, Node node) throws IOException {
        readTransformable(in, node);
        node.setRenderingEnable(readBoolean(in));
        // The real Loader also sets picking, alpha factor, scope and alignment on the node; this
        // stub reads past them and keeps only rendering enable.
        readBoolean(in); // picking
        in.get(); // alpha factor
        in.getInt(); // scope
        if (readBoolean(in)) {
            in.get();
            in.get();
            reference(in, Node.class);
            reference(in, Node.class);
        }
    }

    private Object3D readWorld(ByteBuffer in) throws IOException {
        World world = new World();
        readNode(in, world);
        int children = in.getInt();
        for (int i = 0; i < children; i++) {
            world.addChild((Node) reference(in, Node.class));
        }
        world.setActiveCamera((Camera) reference(in, Camera.class));
        world.setBackground((Background) reference(in, Background.class));
        return world;
    }

    private Object3D readMesh(ByteBuffer in) throws IOException {
        Mesh mesh = new Mesh();
        readNode(in, mesh);
        // The real Loader reads the vertex buffer and each submesh's index buffer; this stub
        // accepts only null references there and keeps no geometry.
        if (in.getInt() != 0) {
            throw new IOException("vertex data is not supported");
        }
        mesh.appearances = new Appearance[in.getInt()];
        for (int i = 0; i < mesh.appearances.length; i++) {
            if (in.getInt() != 0) {
                throw new IOException("index buffers are not supported");
            }
            mesh.appearances[i] = (Appearance) reference(in, Appearance.class);
        }
        return mesh;
    }

    private Object3D readAppearance(ByteBuffer in) throws IOException {
        Appearance appearance = (Appearance) readObject3D(in, new Appearance());
        in.get(); // layer
        // The real Loader attaches compositing, fog and polygon modes; this stub throws unless all
        // three references are null.
        if (in.getInt() != 0 || in.getInt() != 0 || in.getInt() != 0) {
            throw new IOException("compositing, fog and polygon modes are not supported");
        }
        appearance.setMaterial((Material) reference(in, Material.class));
        int textures = in.getInt();
        for (int i = 0; i < textures; i++) {
            appearance.setTexture(i, (Texture2D) reference(in, Texture2D.class));
        }
        return appearance;
    }

    private Object3D readMaterial(ByteBuffer in) throws IOException {
        Material material = (Material) readObject3D(in, new Material());
        material.setColor(Material.AMBIENT, readColor(in, false));
        // The real Loader also reads emissive and specular colours, shininess and vertex colour
        // tracking; this stub leaves those bytes unread.
        material.setColor(Material.DIFFUSE, readColor(in, true));
        return material;
    }

    private Object3D readTexture2D(ByteBuffer in) throws IOException {
        Texture2D texture = new Texture2D(null);
        readTransformable(in, texture);
        texture.setImage((Image2D) reference(in, Image2D.class));
        // The real Loader applies the blend colour to the texture; this stub discards it.
        in.get();
        in.get();
        in.get(); // blend colour
        texture.setBlending(in.get() & 0xFF);
        texture.setWrapping(in.get() & 0xFF, in.get() & 0xFF);
        texture.setFiltering(in.get() & 0xFF, in.get() & 0xFF);
        return texture;
    }

    private Object3D readImage2D(ByteBuffer in) throws IOException {
        Image2D image = (Image2D) readObject3D(in, new Image2D());
        // The real Loader keeps the image format, palette and pixels; this stub skips them and
        // keeps only the size.
        in.get(); // format
        boolean mutable = readBoolean(in);
        image.width = in.getInt();
        image.height = in.getInt();
        if (!mutable) {
            in.position(in.position() + in.getInt()); // palette
            in.position(in.position() + in.getInt()); // pixels
        }
        return image;
    }
}
