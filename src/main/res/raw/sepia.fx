HLFX sepia 1
PixelShader<<<
#version 100
precision mediump float;
varying vec2 hlf_texcoord;
uniform sampler2D hl_images[4];
uniform float time;
uniform float duration;
uniform vec2 hl_target_size;
uniform vec2 target_fix;
uniform int object_id;
void main(){
vec4 c = texture2D(hl_images[0], hlf_texcoord);
vec3 s = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));
gl_FragColor = vec4(min(s, vec3(1.0)), c.a);
}
>>>PixelShader
Scene<<<
Node<<<
Name: screen
ID: 0
Mesh<<<
Time: 0
Number_Vertex: 6
Vertex_List<<<
-1 -1 0
1 -1 0
1 1 0
1 1 0
-1 1 0
-1 -1 0
>>>Vertex_List
UV_List<<<
0 0
1 0
1 1
1 1
0 1
0 0
>>>UV_List
>>>Mesh
>>>Node
>>>Scene
